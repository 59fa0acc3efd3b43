/*
 * Declares the hook that lets extension handlers act on a parent CustomEntity for a given Property
 * and report whether they handled it.
 */
package io.lanrara.openadmin.server.service.persistence.module.provider.extension;

import io.lanrara.cms.entity.domain.CustomEntity;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.openadmin.dto.Property;

public interface CustomEntityParentFieldPersistenceProviderExtensionHandler extends ExtensionHandler {
    ExtensionResultStatusType manageParentCustomEntity(Property property, CustomEntity parentEntity);
}
