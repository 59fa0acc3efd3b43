/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.form.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A field chosen from a list of options (value to label), shown as a select box.
 */
public class ComboField extends Field {

    protected Map<String, String> options = new LinkedHashMap<>();

    public void putOption(String key, String value) {
        options.put(key, value);
    }

    public Map<String, String> getOptions() {
        return options;
    }

    public void setOptions(Map<String, String> options) {
        this.options = options == null ? new LinkedHashMap<>() : new LinkedHashMap<>(options);
    }

    /**
     * @return the label of the current value, or the value when it is not one of the options
     */
    @Override
    public String getDisplayValue() {
        if (displayValue == null && value != null && options.containsKey(value)) {
            return options.get(value);
        }
        return super.getDisplayValue();
    }
}
