/*
 * After an admin add or update of a webhook, calls WebhookService.clone with the saved record's
 * id. The work runs only when the custom criteria include "ADMIN_CRITERIA_WEBHOOK". If clone
 * fails, a global validation error is attached to the entity and HANDLED is returned. Otherwise
 * NOT_HANDLED is returned with the entity. The handler's order is Integer.MAX_VALUE - 1500.
 */
package io.lanrara.core.admin.server.service.handler;

import static org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED;
import static org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED;

import io.lanrara.event.webhook.service.WebhookService;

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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WebhookCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {
	
	/**
	 * Created directly with new rather than injected, so each handler instance has its own helper.
	 */
	protected DynamicDaoHelper dynamicDaoHelper = new DynamicDaoHelperImpl();
	
	@Autowired
	protected WebhookService webhookService;
	
	private boolean canHandle(PersistencePackage persistencePackage) {
		return ArrayUtils.contains(persistencePackage.getCustomCriteria(), "ADMIN_CRITERIA_WEBHOOK");
	}
	
	private PersistenceManagerEventHandlerResponse addOrUpdate(PersistenceManager persistenceManager, Entity entity,
			PersistencePackage persistencePackage) {
		if(canHandle(persistencePackage)) {
			// The id is read from the entity's property map. After an add, this is the id the save
			// step produced.
			Property property = entity.getPMap().get("id");			
			try {
				// Any exception from parsing the id or from clone is caught here, including a
				// missing id property.
				webhookService.clone(Long.valueOf(property.getValue()));
			} catch(Exception e) {
				// On failure the error is attached to the entity, but the response is built
				// without the entity.
				entity.addGlobalValidationError("platform.message.error.webhook.info.sync.fail");
				return new PersistenceManagerEventHandlerResponse().withStatus(HANDLED);
			}
		}
		return new PersistenceManagerEventHandlerResponse().withEntity(entity).withStatus(NOT_HANDLED);
	}
	
	@Override
	public PersistenceManagerEventHandlerResponse postUpdate(PersistenceManager persistenceManager, Entity entity,
			PersistencePackage persistencePackage) throws ServiceException {
		return addOrUpdate(persistenceManager, entity, persistencePackage);
	}

	@Override
	public PersistenceManagerEventHandlerResponse postAdd(PersistenceManager persistenceManager, Entity entity,
			PersistencePackage persistencePackage) throws ServiceException {
		return addOrUpdate(persistenceManager, entity, persistencePackage);
	}

	@Override
	public int getOrder() {
		// This value sits close to the top of the int range, so handlers with smaller order values
		// come before this one.
		return Integer.MAX_VALUE - 1500;
	}

}
