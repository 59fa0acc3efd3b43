/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.service.extension;

import java.util.List;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.web.form.entity.EntityForm;

/**
 * Hooks of the form builder (FormBuilderServiceImpl), called through the "blFormBuilderExtensionManager" proxy.
 */
public interface FormBuilderExtensionHandler extends ExtensionHandler {

    /**
     * Called for each collection property while the form of an existing entity is built. A handler that shows the
     * collection its own way (e.g. as a checkbox list) adds that to the form and answers HANDLED; then the builder adds
     * no list grid for the collection.
     *
     * @param subCollectionEntities the collection's current items
     */
    ExtensionResultStatusType createCheckableAdornedTargetCollectionField(ClassMetadata cmd, Entity entity, Property p,
            DynamicResultSet subCollectionEntities, EntityForm ef, List<SectionCrumb> sectionCrumbs,
            ExtensionResultHolder<EntityForm> resultHolder);

    /**
     * Called once the form of an existing entity has its fields and collections, before its controller changes it: a
     * handler may add what else the entity shows (e.g. a list grid of the records that point at it).
     */
    default ExtensionResultStatusType modifyPopulatedEntityForm(EntityForm ef, Entity entity) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
