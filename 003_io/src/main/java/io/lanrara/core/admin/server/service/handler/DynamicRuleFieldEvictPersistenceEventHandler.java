/*
 * Clears cached rule field data whenever an admin entity is added, updated or removed. Each of the
 * three post hooks first calls evictRuleFieldCacheInNeeded, which passes the package's ceiling
 * entity class name and id to the cache service. Each hook then returns the adapter's default
 * response. No entity type check is made, so every add, update and removal that reaches this
 * handler triggers an eviction.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.openadmin.web.rulebuilder.service.DynamicRuleFieldCacheService;

import javax.annotation.Resource;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.util.dao.DynamicDaoHelper;
import org.dalnovan.common.util.dao.DynamicDaoHelperImpl;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.springframework.stereotype.Component;

@Component
public class DynamicRuleFieldEvictPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {
    protected DynamicDaoHelper dynamicDaoHelper = new DynamicDaoHelperImpl();

    @Resource(name = "rcmDynamicRuleFieldCacheService")
    protected DynamicRuleFieldCacheService cacheService;

    @Override
    public PersistenceManagerEventHandlerResponse postAdd(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
        evictRuleFieldCacheInNeeded(persistencePackage);
        return super.postAdd(persistenceManager, entity, persistencePackage);
    }

    @Override
    public PersistenceManagerEventHandlerResponse postUpdate(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
        evictRuleFieldCacheInNeeded(persistencePackage);
        return super.postUpdate(persistenceManager, entity, persistencePackage);
    }

    @Override
    public PersistenceManagerEventHandlerResponse postRemove(PersistenceManager persistenceManager, PersistencePackage persistencePackage) throws ServiceException {
        evictRuleFieldCacheInNeeded(persistencePackage);
        return super.postRemove(persistenceManager, persistencePackage);
    }

    protected void evictRuleFieldCacheInNeeded(PersistencePackage persistencePackage) {
        String id = getIdFromPersistencePackage(persistencePackage);
        // The id is null when the package has no id property, and it is passed to the cache
        // service as is.
        cacheService.evict(persistencePackage.getCeilingEntityFullyQualifiedClassname(), id);
    }

    /**
     * Reads the id from the package's own property map, not from a saved entity, so the value is
     * whatever the package held when the hook ran. A null package or a null map also gives null.
     */
    protected String getIdFromPersistencePackage(PersistencePackage persistencePackage) {
        if (persistencePackage != null
                && persistencePackage.getPMap() != null
                && persistencePackage.getPMap().containsKey("id")) {
            return persistencePackage.getPMap().get("id").getValue();
        }

        return null;
    }

    @Override
    public int getOrder() {
        // Uses the largest int value, 1000 above the dynamic price handler's order.
        return Integer.MAX_VALUE;
    }
}
