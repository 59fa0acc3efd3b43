/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.form.entity;

/**
 * The actions every entity form starts with. Add a {@code clone()} to a form, so a change to one form's action does
 * not reach the others.
 */
public class DefaultEntityFormActions {

    public static final EntityFormAction SAVE = new EntityFormAction(EntityFormAction.SAVE)
            .withButtonType("submit")
            .withButtonClass("submit-button")
            .withDisplayText("Save");

    public static final EntityFormAction DELETE = new EntityFormAction(EntityFormAction.DELETE)
            .withButtonType("submit")
            .withButtonClass("delete-button")
            .withUrlPostfix("/delete")
            .withDisplayText("Delete");
}
