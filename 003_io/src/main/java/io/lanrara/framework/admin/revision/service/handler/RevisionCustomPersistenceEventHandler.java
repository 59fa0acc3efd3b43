/*
 * Adds revision tracking to the admin persistence pipeline for entity classes that the revision
 * service reports as revisionable. Before an update, it reloads the stored record and copies each
 * stored value into the matching incoming property as its original value. It also marks a property
 * dirty when the submitted value differs from the stored one. After the update, it passes the
 * package to the revision service to record a revision. After a fetch whose section crumbs point
 * at an archived revision, the result set is replaced with one the service builds from that
 * revision. Non-revisionable entities pass through as NOT_HANDLED.
 */
package io.lanrara.framework.admin.revision.service.handler;

import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.framework.admin.revision.service.RevisionService;

import javax.annotation.Resource;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FilterAndSortCriteria;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.domain.PersistencePackageRequest;
import org.dalnovan.openadmin.server.service.AdminEntityService;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.openadmin.server.service.persistence.PersistenceResponse;
import org.springframework.stereotype.Service;

@Service
public class RevisionCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {
    @Resource(name = "rcmRevisionService")
    protected RevisionService revisionService;

    @Resource(name = "blAdminEntityService")
    protected AdminEntityService adminEntityService;

    /**
     * Needs both a revisionable ceiling class and crumbs that name a revision; a plain fetch of a
     * revisionable entity is not replaced.
     */
    protected boolean canHandlePostFetch(PersistencePackage persistencePackage) {
        if (canHandle(persistencePackage)) {
            return revisionService.getTargetRevisionEntityId(persistencePackage.getSectionCrumbs()) != null;
        }
        return false;
    }

    protected boolean canHandle(PersistencePackage persistencePackage) {
        return revisionService.isRevisionable(persistencePackage.getSecurityCeilingEntityFullyQualifiedClassname());
    }

    /**
     * The response carries a result set in both branches: the replaced one with HANDLED, or the
     * untouched one with NOT_HANDLED.
     */
    @Override
    public PersistenceManagerEventHandlerResponse postFetch(PersistenceManager persistenceManager, DynamicResultSet resultSet, PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {
        if (canHandlePostFetch(persistencePackage)) {
            resultSet = revisionService.getRevisionPersistencePackage(persistenceManager, resultSet, persistencePackage, cto);
            return new PersistenceManagerEventHandlerResponse().withDynamicResultSet(resultSet).withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }
        return new PersistenceManagerEventHandlerResponse().withDynamicResultSet(resultSet).withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * Errors while reading the stored record are printed and the update still returns HANDLED. Any
     * other exception, such as a NullPointerException when the incoming entity has no id property,
     * is printed and gives NOT_HANDLED.
     */
    @Override
    public PersistenceManagerEventHandlerResponse preUpdate(PersistenceManager persistenceManager, org.dalnovan.openadmin.dto.PersistencePackage persistencePackage) throws org.dalnovan.common.exception.ServiceException {
        if (canHandle(persistencePackage)) {
            try {
                Entity updatedEntity = persistencePackage.getEntity();
                // The incoming id becomes the only filter, so the lookup should return just the
                // stored version of this record.
                String id = updatedEntity.getPMap().get("id").getValue();

                // Get the current record to obtain the original value of the changed property
                PersistencePackageRequest ppr = PersistencePackageRequest.standard()
                        .withCeilingEntityClassname(persistencePackage.getCeilingEntityFullyQualifiedClassname())
                        .withCustomCriteria(persistencePackage.getCustomCriteria())
                        .withFilterAndSortCriteria(new FilterAndSortCriteria[]{new FilterAndSortCriteria("id", id)});
                try {
                    PersistenceResponse response = adminEntityService.getRecords(ppr);
                    // When no stored record is found, no original values or dirty flags are set,
                    // but the update still proceeds.
                    if (response.getDynamicResultSet().getTotalRecords() > 0) {
                        // Get the current entity
                        Entity entity = response.getDynamicResultSet().getRecords()[0];
                        // A constructForm criterion triggers a second request, with criteria
                        // constructForm plus the stored id. That request fetches the form's custom
                        // properties, which are appended to the stored properties so they also
                        // receive original values and dirty flags.
                        if (persistencePackage.getCustomCriteriaMap() != null && persistencePackage.getCustomCriteriaMap().containsKey("constructForm")) {
                            // For dynamic forms, fetch the custom property data as well
                            PersistencePackageRequest ppr2 = PersistencePackageRequest.standard().withCustomCriteria(new String[]{
                                    "constructForm",
                                    entity.getPMap().get("id").getValue()});
                            PersistenceResponse dynamicResponse = adminEntityService.getRecords(ppr2);
                            if (dynamicResponse.getDynamicResultSet().getTotalRecords() > 0) {
                                // Get the dynamic entity
                                Entity propertyEntity = dynamicResponse.getDynamicResultSet().getRecords()[0];
                                if (propertyEntity != null) {
                                    entity.setProperties(ArrayUtils.addAll(entity.getProperties(), propertyEntity.getProperties()));
                                }
                            }
                        }
                        // Update the current entity with original values for the updated properties
                        for (Property property : entity.getProperties()) {
                            // Only properties present in both the stored and the submitted entity
                            // are touched. Submitted properties with no stored counterpart keep no
                            // original value.
                            if (updatedEntity.getPMap().containsKey(property.getName())) {
                                // Set the original property name/value
                                updatedEntity.getPMap().get(property.getName()).setName(property.getName());
                                updatedEntity.getPMap().get(property.getName()).setOriginalDisplayValue(property.getDisplayValue());
                                updatedEntity.getPMap().get(property.getName()).setOriginalValue(property.getValue());

                                // Mark the property dirty when its value differs from the stored one
                                boolean dirty = !StringUtils.equals(updatedEntity.getPMap().get(property.getName()).getValue(), property.getValue());
                                // Example: stored "5" and submitted "6" give dirty true. Two null
                                // values compare equal under StringUtils.equals, so they give
                                // dirty false.
                                updatedEntity.getPMap().get(property.getName()).setIsDirty(dirty);
                            }
                        }
                    }
                } catch (ServiceException e) {
                    // Printed rather than rethrown, so a failed lookup does not block the update.
                    ExceptionUtil.printStackTrace(e);
                }

                // Returned even when the lookup failed or found nothing, because only the
                // exceptions reaching the outer catch lead to NOT_HANDLED.
                return new PersistenceManagerEventHandlerResponse().withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
            } catch (Exception e) {
                ExceptionUtil.printStackTrace(e);
            }
        }
        return new PersistenceManagerEventHandlerResponse().withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * A ClassNotFoundException from the revision service is printed and gives NOT_HANDLED. The
     * entity is returned unchanged in both cases.
     */
    @Override
    public PersistenceManagerEventHandlerResponse postUpdate(PersistenceManager persistenceManager, Entity entity, org.dalnovan.openadmin.dto.PersistencePackage persistencePackage) throws org.dalnovan.common.exception.ServiceException {
        if (canHandle(persistencePackage)) {
            try {
                revisionService.createRevisionByPersistencePackage(persistencePackage);
                return new PersistenceManagerEventHandlerResponse().withEntity(entity).withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
            } catch (ClassNotFoundException e) {
                ExceptionUtil.printStackTrace(e);
            }
        }
        return new PersistenceManagerEventHandlerResponse().withEntity(entity).withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * Reports Integer.MAX_VALUE as this handler's order value.
     */
    @Override
    public int getOrder() {
        return Integer.MAX_VALUE;
    }
}
