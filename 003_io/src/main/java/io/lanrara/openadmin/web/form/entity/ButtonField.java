/*
 * A form field of type BUTTON that keeps its buttons in priority order.
 */
package io.lanrara.openadmin.web.form.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.beanutils.BeanComparator;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.openadmin.web.form.entity.Field;

public class ButtonField extends Field {

    protected List<ButtonElement> buttons = new ArrayList<>();

    @Override
    public String getFieldType() {
        return SupportedFieldType.BUTTON.name();
    }

    /**
     * add button
     *
     * @param button Button
     * @return ButtonField
     */
    public ButtonField addButton(ButtonElement button) {
        // The whole list is re-sorted by priority after each add; Collections.sort is stable, so
        // ties keep insertion order, e.g. adding 100 then 50 gives [50, 100].
        buttons.add(button);
        Collections.sort(buttons, new BeanComparator("priority"));
        return this;
    }

    public List<ButtonElement> getButtons() {
        return this.buttons;
    }

    /**
     * Stores the list as given and unsorted; later addButton calls need it to be mutable.
     */
    public void setButtons(final List<ButtonElement> buttons) {
        this.buttons = buttons;
    }
}
