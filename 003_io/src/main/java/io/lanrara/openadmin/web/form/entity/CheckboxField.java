/*
 * A combo field that tracks selected options in an insertion-ordered map.
 */
package io.lanrara.openadmin.web.form.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.dalnovan.openadmin.web.form.entity.ComboField;

public class CheckboxField extends ComboField {

    protected Map<String, Boolean> optionSelected = new LinkedHashMap<>();

    public String getChecked(String option) {
        return getIsChecked(option) ? "checked" : "";
    }

    public boolean getIsChecked(String option) {
        // Only key presence counts, so an option mapped to false still reads as checked;
        // getChecked turns this into "checked" or an empty string.
        return optionSelected.containsKey(option);
    }

    public Map<String, Boolean> getOptionSelected() {
        return this.optionSelected;
    }

    public void setOptionSelected(final Map<String, Boolean> optionSelected) {
        this.optionSelected = optionSelected;
    }
}
