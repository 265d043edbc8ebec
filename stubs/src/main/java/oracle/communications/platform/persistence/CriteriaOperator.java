// Stand-in for the platform persistence API: how a criteria item compares.
package oracle.communications.platform.persistence;

/**
 * Unlike the platform, where criteria go into a database query, this stub compares in memory; for
 * LIKE, "ab%" becomes \Qab\E.*\Q\E and matches "abc".
 */
public enum CriteriaOperator {
    EQUALS, EQUALS_IGNORE_CASE, NOT_EQUALS, LIKE, BEGINS_WITH, ENDS_WITH, CONTAINS;

    /** Whether the stored value matches the wanted one under this operator (LIKE takes % and _). */
    public boolean matches(Object stored, Object wanted) {
        if (wanted == null) {
            return this == NOT_EQUALS ? stored != null : stored == null;
        }
        if (stored == null) {
            return this == NOT_EQUALS;
        }
        if (!(wanted instanceof String)) {
            return (this == NOT_EQUALS) != stored.equals(wanted);
        }
        String s = stored instanceof Enum ? ((Enum<?>) stored).name() : String.valueOf(stored);
        String w = (String) wanted;
        switch (this) {
            case EQUALS_IGNORE_CASE:
                return s.equalsIgnoreCase(w);
            case NOT_EQUALS:
                return !s.equals(w);
            case LIKE:
                return s.matches(("\\Q" + w + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"));
            case BEGINS_WITH:
                return s.startsWith(w);
            case ENDS_WITH:
                return s.endsWith(w);
            case CONTAINS:
                return s.contains(w);
            default:
                return s.equals(w) || stored.toString().equals(w);
        }
    }
}
