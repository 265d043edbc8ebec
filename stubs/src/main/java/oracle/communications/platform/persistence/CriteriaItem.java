// Stand-in for the platform persistence API: one condition of a search (name, value, operator).
package oracle.communications.platform.persistence;

public interface CriteriaItem<T> {
    String getName();

    void setName(String name);

    T getValue();

    void setValue(T value);

    CriteriaOperator getOperator();

    void setOperator(CriteriaOperator operator);

    /** Whether the stored value meets this condition. */
    boolean matches(Object stored);
}
