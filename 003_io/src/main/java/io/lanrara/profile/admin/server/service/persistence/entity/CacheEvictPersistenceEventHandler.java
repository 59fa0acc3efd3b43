/*
 * Clears cached data after admin saves and deletes. postAdd, postUpdate and preRemove each call
 * evictCacheIfAllowed, then return NOT_HANDLED so the normal persistence flow goes on. Eviction
 * has three steps. First, it clears every cache region registered for the ceiling entity class,
 * both at once and through a scheduled eviction. Second, it queues an eviction for the entity
 * named by each section crumb. Third, for updates and removals only, it queues an eviction for the
 * entity reached through an adorned-target-list or map-structure perspective item.
 */
package io.lanrara.profile.admin.server.service.persistence.entity;

import io.lanrara.common.cache.LocalCacheManager;
import io.lanrara.common.cache.service.CachedItemService;
import io.lanrara.common.jpa.config.persistence.PlatformSessionFactoryBuilderFactory;
import io.lanrara.common.jpa.config.transformer.dto.RegisterEntityBeanDTO;
import io.lanrara.framework.admin.cache.service.CacheEvictService;

import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.presentation.client.PersistencePerspectiveItemType;
import org.dalnovan.common.util.dao.DynamicDaoHelperImpl;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.MapStructure;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.PersistencePerspectiveItem;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CacheEvictPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    @Autowired
    protected CacheEvictService cacheEvictService;

    @Autowired
    protected LocalCacheManager cacheManager;

    @Autowired
    protected CachedItemService cachedItemService;

    /**
     * add is true only from postAdd, and it turns off the third step, which reads an id from the
     * submitted entity.
     */
    private void evictCacheIfAllowed(PersistencePackage persistencePackage, boolean add) {
        String ceilingClassName = persistencePackage.getCeilingEntityFullyQualifiedClassname();
        // A blank class name, or one missing from the registered entity map, skips region
        // clearing, but the crumb and perspective steps below still run.
        if (StringUtils.isNotBlank(ceilingClassName) && PlatformSessionFactoryBuilderFactory.getRegisterEntityBeanMap().containsKey(ceilingClassName)) {
            RegisterEntityBeanDTO dto = (RegisterEntityBeanDTO) PlatformSessionFactoryBuilderFactory.getRegisterEntityBeanMap().get(ceilingClassName);
            if (CollectionUtils.isNotEmpty(dto.getEvictCacheRegionOnMerge())) {
                for (String cacheRegion : dto.getEvictCacheRegionOnMerge()) {
                    try {
                        // Local clearing and scheduling sit in separate try blocks, so a failure
                        // in one still lets the other run and the loop go on to the next region.
                        cacheManager.getCache(cacheRegion).removeAll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        cachedItemService.scheduleEvictCacheRegion(cacheRegion);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        /** section crumb 조회 */
        if (ArrayUtils.isNotEmpty(persistencePackage.getSectionCrumbs())) {
            // Only crumbs with both an identifier and an id are queued, and the id text is parsed
            // as a long.
            for (SectionCrumb sc : persistencePackage.getSectionCrumbs()) {
                String className = sc.getSectionIdentifier();
                String id = sc.getSectionId();
                if (className != null && id != null) {
                    cacheEvictService.addEvictQueue(className, Long.valueOf(id));
                }
            }
        }

        /** 필드명 값으로 조회 */
        if (!add && persistencePackage.getPersistencePerspective() != null && MapUtils.isNotEmpty(persistencePackage.getPersistencePerspective().getPersistencePerspectiveItems())) {
            // These are overwritten for each matching entry, so when several perspective items
            // match, the last one in map iteration order decides what is evicted.
            String className = null;
            String idField = null;
            for (Map.Entry<PersistencePerspectiveItemType, PersistencePerspectiveItem> entry : persistencePackage.getPersistencePerspective().getPersistencePerspectiveItems().entrySet()) {
                if (entry.getKey().equals(PersistencePerspectiveItemType.ADORNEDTARGETLIST)) {
                    className = persistencePackage.getCeilingEntityFullyQualifiedClassname();
                    // For an adorned target list, the id comes from the entity property literally
                    // named "ALTERNATE_ID" on the ceiling class.
                    idField = "ALTERNATE_ID";
                } else if (entry.getKey().equals(PersistencePerspectiveItemType.MAPSTRUCTURE)) {
                    MapStructure mapStructure = (MapStructure) entry.getValue();
                    className = mapStructure.getValueClassName();
                    try {
                        // The id field is found by reflection on the map value class. On
                        // ClassNotFoundException the trace is printed and idField keeps its
                        // earlier value, which is null if no earlier entry set it.
                        idField = (new DynamicDaoHelperImpl().getIdField(Class.forName(className)).getName());
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Both the class and the id field must be non-blank; otherwise nothing is queued for
            // this step.
            if (StringUtils.isNotBlank(className) && StringUtils.isNotBlank(idField)) {
                Property id = persistencePackage.getEntity().findProperty(idField);
                // A missing property or a null value skips queuing; the value text is parsed as a
                // long.
                if (id != null && id.getValue() != null) {
                    cacheEvictService.addEvictQueue(className, Long.valueOf(id.getValue()));
                }
            }
        }
    }


    @Override
    public PersistenceManagerEventHandlerResponse postAdd(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
        // Passing true skips the perspective-item step for newly added entities.
        evictCacheIfAllowed(persistencePackage, true);
        return new PersistenceManagerEventHandlerResponse()
                .withEntity(entity)
                .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    @Override
    public PersistenceManagerEventHandlerResponse postUpdate(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
        evictCacheIfAllowed(persistencePackage, false);
        return new PersistenceManagerEventHandlerResponse()
                .withEntity(entity)
                .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    @Override
    public PersistenceManagerEventHandlerResponse preRemove(PersistenceManager persistenceManager, PersistencePackage persistencePackage) throws ServiceException {
        // This runs before removal, so the package still describes the entity being removed; the
        // response carries no entity.
        evictCacheIfAllowed(persistencePackage, false);
        return new PersistenceManagerEventHandlerResponse().withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }
}
