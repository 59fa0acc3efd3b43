/*
 * Reads and writes the "parentCustomEntity" property of a CustomEntity in admin forms.
 * populateValue first offers the change to the extension manager. If no extension handles it, the
 * method parses the requested id and compares it with the current active parent through
 * checkDirtyState. Only on a change does it mark the property dirty and set the parent, loaded by
 * id through the dynamic entity DAO, or clear it. extractValue finds the parent through the
 * child's xrefs and exposes its id and name. Both methods return HANDLED_BREAK whenever the
 * property matches.
 */
package io.lanrara.openadmin.server.service.persistence.module.provider;

import io.lanrara.cms.entity.domain.CustomEntity;
import io.lanrara.cms.entity.domain.CustomEntityImpl;
import io.lanrara.cms.entity.domain.CustomEntityXref;
import io.lanrara.openadmin.server.service.persistence.module.provider.extension.CustomEntityParentFieldPersistenceProviderExtensionManager;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.module.provider.FieldPersistenceProviderAdapter;
import org.dalnovan.openadmin.server.service.persistence.module.provider.request.ExtractValueRequest;
import org.dalnovan.openadmin.server.service.persistence.module.provider.request.PopulateValueRequest;
import org.dalnovan.openadmin.server.service.type.FieldProviderResponse;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("blCustomEntityParentFieldPersistenceProvider")
@Scope("prototype")
public class CustomEntityParentFieldPersistenceProvider extends FieldPersistenceProviderAdapter {

    /**
     * Checked for null before use, so population still works when no extension manager is
     * injected.
     */
    @Resource(name = "blCustomEntityParentFieldPersistenceProviderExtensionManager")
    protected CustomEntityParentFieldPersistenceProviderExtensionManager extensionManager;

    @Override
    public FieldProviderResponse populateValue(PopulateValueRequest populateValueRequest, Serializable instance) {
        if (!canHandlePersistence(populateValueRequest, instance)) {
            return FieldProviderResponse.NOT_HANDLED;
        }

        boolean handled = false;

        if (extensionManager != null) {
            ExtensionResultStatusType result = extensionManager.getProxy().manageParentCustomEntity(populateValueRequest.getProperty(), (CustomEntity) instance);
            // Any result other than NOT_HANDLED counts as handled and skips the default parent
            // logic below.
            handled = !(ExtensionResultStatusType.NOT_HANDLED == result);
        }

        if (!handled) {
            Long requestedValue = null;
            // A null or empty requested value means "no parent". A non-numeric string makes
            // parseLong throw NumberFormatException.
            if (!StringUtils.isEmpty(populateValueRequest.getRequestedValue())) {
                requestedValue = Long.parseLong(populateValueRequest.getRequestedValue());
            }

            // Compares against the parent found through the xrefs, so the parent is only
            // reassigned when the id actually differs.
            boolean dirty = checkDirtyState((CustomEntity) instance, requestedValue);

            if (dirty) {
                populateValueRequest.getProperty().setIsDirty(true);

                // The parent is loaded as CustomEntityImpl by the requested id through the
                // persistence manager's dynamic entity DAO.
                if (requestedValue != null) {
                    ((CustomEntity) instance).setParentCustomEntity((CustomEntity) populateValueRequest.getPersistenceManager().getDynamicEntityDao().find(CustomEntityImpl.class, requestedValue));
                } else {
                    ((CustomEntity) instance).setParentCustomEntity(null);
                }
            }
        }

        // HANDLED_BREAK is returned whether the extension handled it, the value changed or nothing
        // changed.
        return FieldProviderResponse.HANDLED_BREAK;
    }

    @Override
    public FieldProviderResponse extractValue(ExtractValueRequest extractValueRequest, Property property) {
        if (!canHandleExtraction(extractValueRequest, property)) {
            return FieldProviderResponse.NOT_HANDLED;
        }

        CustomEntity customEntity = getParentCustomEntity((CustomEntity) extractValueRequest.getEntity());
        // Without an active parent, the property's value and display value are left untouched.
        if (customEntity != null) {
            property.setValue(String.valueOf(customEntity.getId()));
            property.setDisplayValue(customEntity.getName());
        }

        return FieldProviderResponse.HANDLED_BREAK;
    }

    protected boolean checkDirtyState(CustomEntity instance, Long checkValue) {
        // This first test is true when exactly one of instance and checkValue is null. For
        // example, an instance with a null requested id is dirty at once.
        boolean dirty = (instance != null || checkValue != null) && ((instance == null || checkValue == null));

        if (!dirty) {
            Long value = null;
            CustomEntity customEntity = getParentCustomEntity(instance);
            if (customEntity != null) {
                value = customEntity.getId();
            }
            // With both present, the current active parent's id is compared. For example, current
            // parent 7 and requested 7 give not dirty, requested 9 gives dirty, and no active
            // parent gives dirty.
            dirty = value == null || !value.equals(checkValue);
        }

        return dirty;
    }

    protected CustomEntity getParentCustomEntity(CustomEntity customEntity) {
        CustomEntity response = null;
        // Walks the child-side xrefs and takes the first one whose parent is active, skipping
        // inactive parents. No xrefs yields null.
        List<CustomEntityXref> xrefs = customEntity.getChildCustomEntityXrefs();
        if (!CollectionUtils.isEmpty(xrefs)) {
            for (CustomEntityXref xref : xrefs) {
                if (xref.getParentCustomEntity().isActive()) {
                    response = xref.getParentCustomEntity();
                    break;
                }
            }
        }
        return response;
    }

    protected boolean canHandlePersistence(PopulateValueRequest populateValueRequest, Serializable instance) {
        Property property = populateValueRequest.getProperty();

        // Matches only on the exact property name "parentCustomEntity" and an instance of
        // CustomEntity.
        return instance instanceof CustomEntity && property.getName().equals("parentCustomEntity");
    }

    protected boolean canHandleExtraction(ExtractValueRequest extractValueRequest, Property property) {
        return extractValueRequest.getEntity() instanceof CustomEntity && property.getName().equals("parentCustomEntity");
    }

    @Override
    public int getOrder() {
        // Equals Integer.MIN_VALUE + 100.
        return -2147483548;
    }
}
