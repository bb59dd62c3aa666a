package obvatia.proxy;

import obvatia.util.SelectionCriteria;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Part of the stand-in application server: selection criteria over a row joined from several records. */
final class Match {

    private Match() {
    }

    /** Whether every condition (but those skipped) holds on the first record of the row that has its field; none has it: it fails. */
    static boolean row(SelectionCriteria sc, List<String> skip, Object... records) {
        if (sc == null) {
            return true;
        }
        for (SelectionCriteria.Condition c : sc.getConditions()) {
            if (skip.contains(c.getField()) || c.getValue() == null || "".equals(c.getValue())) {
                continue;
            }
            SelectionCriteria one = new SelectionCriteria();
            one.addCondition(c.getField(), c.getOperator(), c.getValue(), 9);
            Object holder = null;
            for (Object r : records) {
                if (r != null && has(r, c.getField().split("_")[0])) {
                    holder = r;
                    break;
                }
            }
            if (holder == null || !one.matches(holder)) {
                return false;
            }
        }
        return true;
    }

    static List<String> skip(String... fields) {
        return Arrays.asList(fields);
    }

    private static boolean has(Object r, String field) {
        String f = field.toLowerCase(Locale.ENGLISH);
        for (Method m : r.getClass().getMethods()) {
            String n = m.getName().toLowerCase(Locale.ENGLISH);
            if (m.getParameterCount() == 0 && (n.equals("get" + f) || n.equals("is" + f))) {
                return true;
            }
        }
        return false;
    }
}
