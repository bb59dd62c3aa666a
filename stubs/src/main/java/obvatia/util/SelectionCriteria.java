package obvatia.util;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the ABS core library's SelectionCriteria: conditions on the fields of stored records.
 * A field is a property of the record (case left aside); "a_b" is property b of property a.
 * Operators: 1 =, 2 &lt;&gt;, 3 &gt;, 4 &gt;=, 5 &lt;=, 6 &lt;, 7 and 12 contains, 11 begins with, 15 ends with;
 * a collection value means "one of". The last argument joins the conditions; all must hold here.
 */
public class SelectionCriteria implements Serializable {

    /** One condition. */
    public static class Condition implements Serializable {
        private final String field;
        private final int operator;
        private final Object value;

        Condition(String field, int operator, Object value) {
            this.field = field;
            this.operator = operator;
            this.value = value;
        }

        public String getField() {
            return field;
        }

        public int getOperator() {
            return operator;
        }

        public Object getValue() {
            return value;
        }
    }

    private final List<Condition> conditions = new ArrayList<>();

    public void addCondition(String field, int operator, Object value, int join) {
        conditions.add(new Condition(field, operator, value));
    }

    public void resetConditions() {
        conditions.clear();
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    /** The value of the condition on the field, or null. */
    public Object getValue(String field) {
        for (Condition c : conditions) {
            if (c.field.equalsIgnoreCase(field)) {
                return c.value;
            }
        }
        return null;
    }

    /** Whether the record meets every condition whose field it has. */
    public boolean matches(Object record) {
        for (Condition c : conditions) {
            Object[] found = property(record, c.field);
            if (found != null && !holds(found[0], c.operator, c.value)) {
                return false;
            }
        }
        return true;
    }

    private static Object[] property(Object record, String field) {
        Object current = record;
        for (String part : field.split("_")) {
            if (current == null) {
                return new Object[] { null };
            }
            Method getter = getter(current.getClass(), part);
            if (getter == null) {
                return null;
            }
            try {
                current = getter.invoke(current);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return new Object[] { current };
    }

    private static Method getter(Class<?> type, String name) {
        for (Method m : type.getMethods()) {
            String n = m.getName().toLowerCase(Locale.ENGLISH);
            if (m.getParameterCount() == 0 && (n.equals("get" + name.toLowerCase(Locale.ENGLISH)) || n.equals("is" + name.toLowerCase(Locale.ENGLISH)))) {
                return m;
            }
        }
        return null;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static boolean holds(Object actual, int operator, Object expected) {
        if (expected instanceof Collection) {
            return ((Collection<?>) expected).contains(actual);
        }
        if (actual instanceof obvatia.bl.PersistentObject && !(expected instanceof obvatia.bl.PersistentObject)) {
            actual = ((obvatia.bl.PersistentObject) actual).getID();
        }
        if (operator == 7 || operator == 11 || operator == 12 || operator == 15) {
            String a = String.valueOf(actual).toLowerCase(Locale.ENGLISH);
            String e = String.valueOf(expected).toLowerCase(Locale.ENGLISH);
            return operator == 11 ? a.startsWith(e) : operator == 15 ? a.endsWith(e) : a.contains(e);
        }
        int cmp;
        if (actual instanceof Number && expected instanceof Number) {
            cmp = Double.compare(((Number) actual).doubleValue(), ((Number) expected).doubleValue());
        } else if (actual instanceof java.util.Date && expected instanceof java.util.Date) {
            cmp = ABSUtil.compareSQLDates((java.util.Date) actual, (java.util.Date) expected);
        } else if (actual instanceof Comparable && expected != null && actual.getClass() == expected.getClass()) {
            cmp = ((Comparable) actual).compareTo(expected);
        } else {
            cmp = String.valueOf(actual).equalsIgnoreCase(String.valueOf(expected)) ? 0 : 1;
            if (operator != 1 && operator != 2) {
                cmp = String.valueOf(actual).compareToIgnoreCase(String.valueOf(expected));
            }
        }
        switch (operator) {
            case 2: return cmp != 0;
            case 3: return cmp > 0;
            case 4: return cmp >= 0;
            case 5: return cmp <= 0;
            case 6: return cmp < 0;
            default: return cmp == 0;
        }
    }
}
