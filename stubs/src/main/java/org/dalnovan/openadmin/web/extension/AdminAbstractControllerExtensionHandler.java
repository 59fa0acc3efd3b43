/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.extension;

import java.util.List;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.server.security.domain.AdminSection;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.EntityFormAction;
import org.springframework.ui.Model;

/**
 * Hooks of the entity screens (AdminBasicEntityController), called through the
 * {@link AdminAbstractControllerExtensionManager}'s proxy. A handler overrides only the hooks it needs; the others
 * answer NOT_HANDLED.
 */
public interface AdminAbstractControllerExtensionHandler extends ExtensionHandler {

    /**
     * Called while the entity class of a section is looked up. A handler that knows the class puts it in the
     * holder's context map under "newClassName".
     *
     * @param section the admin section of the key, or null when there is none
     */
    default ExtensionResultStatusType overrideClassNameForSection(ExtensionResultHolder erh, String sectionKey,
            AdminSection section) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Called when a list screen's main actions are built; the handler may add to the list.
     */
    default ExtensionResultStatusType addAdditionalMainActions(String sectionClassName, List<EntityFormAction> actions) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Called after the main actions are built; the handler may change or remove them.
     */
    default ExtensionResultStatusType modifyMainActions(ClassMetadata cmd, List<EntityFormAction> mainActions) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Called when the form of an existing entity was built, after the controller's own modifyEntityForm.
     */
    default ExtensionResultStatusType modifyEntityForm(ClassMetadata cmd, EntityForm entityForm) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Called when a screen's model is complete, just before the view is rendered; the handler may change the model
     * ("entityForm", "listGrid", "mainActions", "viewType", ...).
     */
    default ExtensionResultStatusType setAdditionalModelAttributes(Model model, String sectionKey) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Called with the submitted form of an existing entity, before it is saved.
     */
    default ExtensionResultStatusType preUpdateEntityProcess(ClassMetadata cmd, EntityForm entityForm,
            String[] sectionCustomCriteria, List<SectionCrumb> sectionCrumbs) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Called after an existing entity was saved without validation errors.
     *
     * @param entity the saved entity as the persistence pipeline returned it
     */
    default ExtensionResultStatusType postUpdateEntityProcess(ClassMetadata cmd, Entity entity, EntityForm entityForm,
            String[] sectionCustomCriteria, List<SectionCrumb> sectionCrumbs) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
