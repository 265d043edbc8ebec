// Stand-in for the inventory server API: the null and emptiness checks the cartridge calls.
package oracle.communications.inventory.api.util;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

public final class Utils {
    private Utils() {
    }

    public static boolean checkNull(Object o) {
        return o == null;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean checkBlank(String s) {
        return isBlank(s);
    }

    public static Date getCurrentDateTime() {
        return new Date();
    }
}
