// Stand-in for the platform persistence API: one condition of a search (name, value, operator).
package oracle.communications.platform.persistence;

public interface CriteriaItem {
    String getName();

    void setName(String name);

    Object getValue();

    void setValue(Object value);

    CriteriaOperator getOperator();

    void setOperator(CriteriaOperator operator);

    /** Whether the stored value meets this condition. */
    boolean matches(Object stored);
}
