// Stand-in for the inventory server API: builds Finder filters, written from the cartridge's calls.
package oracle.communications.inventory.api.common;

import java.util.List;

import oracle.communications.platform.persistence.CriteriaItem;
import oracle.communications.platform.persistence.CriteriaOperator;
import oracle.communications.platform.persistence.Finder;

public final class QueryHelper {
    private QueryHelper() {
    }

    /**
     * Appends one term "o.@<name> <op> :<param>" per criteria item to the filter (joined by " AND "), and the
     * parameter's name and value to params and values.
     */
    public static void buildCharacteristicFilter(List<CriteriaItem> charData, StringBuilder filter, List<String> params,
            List<Object> values, List<String> variableNames, Finder finder) {
        for (CriteriaItem item : charData) {
            String param = "charValue" + params.size();
            if (filter.length() > 0) {
                filter.append(" AND ");
            }
            filter.append("o.@").append(item.getName()).append(' ').append(operator(item.getOperator()))
                    .append(" :").append(param);
            params.add(param);
            values.add(item.getValue());
        }
    }

    private static String operator(CriteriaOperator op) {
        if (op == CriteriaOperator.NOT_EQUALS) {
            return "<>";
        }
        return op == CriteriaOperator.LIKE ? "LIKE" : "=";
    }
}
