/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.rulebuilder.enums;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Produces the JavaScript option lists a rule builder uses for enumeration fields, e.g.
 * {@code var blcOptions_CreditType = [{ label : "Credit", name : "CREDIT" }]; }.
 */
public abstract class AbstractRuleBuilderEnumOptionsExtensionListener {

    /**
     * @return option list name to the enumeration class whose constants (public static fields of its own type)
     *         become the options: name from getType() (or the enum name), label from getFriendlyType() (or the name)
     */
    protected abstract Map<String, ? extends Class<?>> getValuesToGenerate();

    /**
     * @return one "var name = [...];" line per entry of {@link #getValuesToGenerate()}
     */
    public String getOptionValues() {
        StringBuilder sb = new StringBuilder();
        Map<String, ? extends Class<?>> values = getValuesToGenerate();
        if (values == null) {
            return "";
        }
        for (Map.Entry<String, ? extends Class<?>> entry : values.entrySet()) {
            sb.append("var ").append(entry.getKey()).append(" = [");
            boolean first = true;
            for (Field constant : entry.getValue().getFields()) {
                int modifiers = constant.getModifiers();
                if (!Modifier.isStatic(modifiers) || !entry.getValue().isAssignableFrom(constant.getType())) {
                    continue;
                }
                Object value;
                try {
                    value = constant.get(null);
                } catch (IllegalAccessException e) {
                    continue;
                }
                if (value == null) {
                    continue;
                }
                String name = read(value, "getType", value instanceof Enum ? ((Enum<?>) value).name() : constant.getName());
                String label = read(value, "getFriendlyType", name);
                if (!first) {
                    sb.append(", ");
                }
                first = false;
                sb.append("{ label : \"").append(escape(label)).append("\", name : \"").append(escape(name)).append("\" }");
            }
            sb.append("]; \r\n");
        }
        return sb.toString();
    }

    private static String read(Object value, String getter, String fallback) {
        try {
            Method method = value.getClass().getMethod(getter);
            Object result = method.invoke(value);
            return result == null ? fallback : result.toString();
        } catch (ReflectiveOperationException e) {
            return fallback;
        }
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
