/*
 * A field whose checkbox rows come from a ListGrid, with selected options kept in an
 * insertion-ordered map; both are plain properties with no logic.
 */
package io.lanrara.openadmin.web.form.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.dalnovan.openadmin.web.form.component.ListGrid;
import org.dalnovan.openadmin.web.form.entity.Field;

public class CheckboxListField extends Field {

    public static final String SPLIT_FIELD_NAME = "CHECKBOX_LIST_";

    protected ListGrid checkBoxList;

    public ListGrid getCheckBoxList() {
        return this.checkBoxList;
    }

    public void setCheckBoxList(final ListGrid checkBoxList) {
        this.checkBoxList = checkBoxList;
    }

    /**
     * Starts empty rather than null; setOptionSelected can replace it with any map, null included.
     */
    protected Map<String, Boolean> optionSelected = new LinkedHashMap<>();

    public Map<String, Boolean> getOptionSelected() {
        return optionSelected;
    }

    public void setOptionSelected(Map<String, Boolean> optionSelected) {
        this.optionSelected = optionSelected;
    }

}
