/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.service.extension;

import java.util.List;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.web.form.entity.EntityForm;

/**
 * A form builder handler that handles nothing until a subclass overrides a hook.
 */
public abstract class AbstractFormBuilderExtensionHandler implements FormBuilderExtensionHandler {

    @Override
    public ExtensionResultStatusType createCheckableAdornedTargetCollectionField(ClassMetadata cmd, Entity entity,
            Property p, DynamicResultSet subCollectionEntities, EntityForm ef, List<SectionCrumb> sectionCrumbs,
            ExtensionResultHolder<EntityForm> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
