// Stand-in for the platform persistence API: a plain criteria item.
package oracle.communications.platform.persistence.impl;

import oracle.communications.platform.persistence.CriteriaItem;
import oracle.communications.platform.persistence.CriteriaOperator;

public class CriteriaItemImpl<T> implements CriteriaItem<T> {
    private String name;
    private T value;
    private CriteriaOperator operator = CriteriaOperator.EQUALS;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public CriteriaOperator getOperator() {
        return operator;
    }

    public void setOperator(CriteriaOperator operator) {
        this.operator = operator;
    }

    /**
     * This stub matches in memory through CriteriaOperator; the platform applies criteria in its
     * database query.
     */
    public boolean matches(Object stored) {
        return operator.matches(stored, value);
    }
}
