/*
 * Calls the webhook service's clone for a webhook entity right after it is added or updated in the
 * admin. postAdd and postUpdate both route to addOrUpdate. It acts only when the custom criteria
 * include "ADMIN_CRITERIA_WEBHOOK", and it reads the entity's "id" property and passes it to clone
 * as a Long. A failure becomes a global validation error on the entity and a HANDLED response;
 * success, or a request without the criterion, yields NOT_HANDLED with the entity.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.event.webhook.service.WebhookService;

import javax.annotation.Resource;

import org.apache.commons.lang3.ArrayUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.util.dao.DynamicDaoHelper;
import org.dalnovan.common.util.dao.DynamicDaoHelperImpl;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus;
import org.springframework.stereotype.Component;

@Component
public class WebhookCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    protected DynamicDaoHelper dynamicDaoHelper = new DynamicDaoHelperImpl();

    @Resource(name = "rcmWebhookService")
    protected WebhookService webhookService;

    private boolean canHandle(PersistencePackage persistencePackage) {
        return ArrayUtils.contains(persistencePackage.getCustomCriteria(), "ADMIN_CRITERIA_WEBHOOK");
    }

    private PersistenceManagerEventHandlerResponse addOrUpdate(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) {
        if (canHandle(persistencePackage)) {
            // The id comes from the property map as a string; a missing property or a non-numeric
            // value throws inside the try below and is reported the same way as a failed clone.
            Property property = entity.getPMap().get("id");

            try {
                webhookService.clone(Long.valueOf(property.getValue()));
            } catch (Exception e) {
                // Every exception is caught here, so none reaches the caller as a
                // ServiceException; the failure is recorded as a message key on the entity.
                entity.addGlobalValidationError("platform.message.error.webhook.info.sync.fail");
                return new PersistenceManagerEventHandlerResponse()
                        .withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
            }
        }
        return new PersistenceManagerEventHandlerResponse().withEntity(entity).withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    @Override
    public PersistenceManagerEventHandlerResponse postUpdate(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
        return addOrUpdate(persistenceManager, entity, persistencePackage);
    }

    @Override
    public PersistenceManagerEventHandlerResponse postAdd(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
        return addOrUpdate(persistenceManager, entity, persistencePackage);
    }

    @Override
    public int getOrder() {
        // 2147482147 is Integer.MAX_VALUE minus 1500, which puts this handler near the end of an
        // ascending order while leaving room for handlers after it.
        return 2147482147;
    }
}
