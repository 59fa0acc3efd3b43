/*
 * Evicts cached data after admin add, update and remove operations. Each post hook calls
 * evictCacheIfAllowed, which looks up the entity's registered eviction regions, clears or removes
 * entries in the local admin cache, evicts from matching contextual cache services and schedules
 * region eviction through the cached item service. It also queues evictions for every section
 * crumb and, on update or remove, for the entity behind an adorned target list or map structure.
 * Most eviction steps catch and print their failures, and every hook reports NOT_HANDLED.
 */
package io.lanrara.openadmin.server.service.persistence;

import io.lanrara.common.cache.LocalCacheManager;
import io.lanrara.common.cache.service.CacheEvictService;
import io.lanrara.common.cache.service.CachedItemService;
import io.lanrara.common.cache.service.ContextualCacheService;
import io.lanrara.common.jpa.config.persistence.PlatformSessionFactoryBuilderFactory;
import io.lanrara.common.jpa.config.transformer.dto.EvictCacheDTO;
import io.lanrara.common.jpa.config.transformer.dto.RegisterEntityBeanDTO;
import io.lanrara.common.util.ExceptionUtil;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.cache.Cache;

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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CacheEvictPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    private static final Logger log = LoggerFactory.getLogger(CacheEvictPersistenceEventHandler.class);

    @Resource(name = "rcmCacheEvictService")
    protected CacheEvictService cacheEvictService;

    @Resource(name = "rcmLocalCacheManager")
    protected LocalCacheManager cacheManager;

    @Resource(name = "rcmCachedItemService")
    protected CachedItemService cachedItemService;

    /**
     * Optional: with no ContextualCacheService beans this stays null, which
     * scheduleContextualCacheEvict treats as an empty list.
     */
    @Autowired(required = false)
    protected List<ContextualCacheService> contextualCacheServices;

    /**
     * Runs three independent phases: registered regions, section crumbs, then perspective items.
     * add is true only from postAdd, where the id is null, so only region-wide effects apply in
     * the first phase.
     */
    private void evictCacheIfAllowed(PersistencePackage persistencePackage, boolean add) {
        String ceilingClassName = persistencePackage.getCeilingEntityFullyQualifiedClassname();
        if (StringUtils.isNotBlank(ceilingClassName)) {
            String id = getId(persistencePackage, add);
            // The ceiling class name is mapped to the registered entity bean name before lookup.
            // An unregistered class skips region eviction, but the crumb phase below still runs.
            String entityBeanClassName = PlatformSessionFactoryBuilderFactory.getCeilingEntityClassName(ceilingClassName);
            if (PlatformSessionFactoryBuilderFactory.getRegisterEntityBeanMap().containsKey(entityBeanClassName)) {
                RegisterEntityBeanDTO dto = PlatformSessionFactoryBuilderFactory.getRegisterEntityBeanMap().get(entityBeanClassName);
                if (MapUtils.isNotEmpty(dto.getEvictCacheRegionOnMerge())) {
                    for (Map.Entry<String, EvictCacheDTO> entry : dto.getEvictCacheRegionOnMerge().entrySet()) {
                        String cacheRegion = entry.getKey();
                        EvictCacheDTO cache = entry.getValue();
                        boolean contextualCache = cache.isContextual();
                        boolean evictAll = cache.isEvictAll();
                        // Local admin eviction happens at once, while contextual and cached-item
                        // eviction is scheduled; both use the same id and region.
                        evictAdminLocalCache(id, cacheRegion, evictAll);
                        scheduleContextualCacheEvict(id, cacheRegion, contextualCache);
                        // For cross-reference entries, the parent named by the first section crumb
                        // also has each of its regions scheduled, keyed by that crumb's section
                        // id. The child entry's contextual flag is reused for every parent region.
                        if (cache.isXref() && ArrayUtils.isNotEmpty(persistencePackage.getSectionCrumbs())) {
                            SectionCrumb sc = persistencePackage.getSectionCrumbs()[0];
                            String parentClassName = PlatformSessionFactoryBuilderFactory.getCeilingEntityClassName(sc.getSectionIdentifier());
                            RegisterEntityBeanDTO parentDTO = PlatformSessionFactoryBuilderFactory.getRegisterEntityBeanMap().get(parentClassName);
                            if (parentDTO != null && MapUtils.isNotEmpty(parentDTO.getEvictCacheRegionOnMerge())) {
                                for (Map.Entry<String, EvictCacheDTO> subEntry : parentDTO.getEvictCacheRegionOnMerge().entrySet()) {
                                    EvictCacheDTO parentCache = subEntry.getValue();
                                    scheduleContextualCacheEvict(sc.getSectionId(), parentCache.getRegion(), contextualCache);
                                }
                            }
                        }
                    }
                }
            }
        }
        /** Mark evict queue for all section crumbs **/
        if (ArrayUtils.isNotEmpty(persistencePackage.getSectionCrumbs())) {
            // Crumb ids are parsed as Long. A non-numeric id throws NumberFormatException, which
            // the empty catch discards, so the remaining crumbs are still queued.
            for (SectionCrumb sc : persistencePackage.getSectionCrumbs()) {
                String className = sc.getSectionIdentifier();
                String id = sc.getSectionId();
                if (className != null && id != null) {
                    try {
                        cacheEvictService.addEvictQueue(className, Long.valueOf(id));
                    } catch (Exception e) {

                    }
                }
            }
        }
        // Only updates and removes reach this phase, and only when the perspective has items.
        if (!add &&
                persistencePackage.getPersistencePerspective() != null &&
                MapUtils.isNotEmpty(persistencePackage.getPersistencePerspective().getPersistencePerspectiveItems())) {
            String className = null;
            String idField = null;
            // Each matching item overwrites className and idField, so with several such items the
            // last in the map's iteration order decides. Other item types leave both unchanged.
            for (Map.Entry<PersistencePerspectiveItemType, PersistencePerspectiveItem> entry :
                    persistencePackage.getPersistencePerspective().getPersistencePerspectiveItems().entrySet()) {
                if (entry.getKey().equals(PersistencePerspectiveItemType.ADORNEDTARGETLIST)) {
                    className = persistencePackage.getCeilingEntityFullyQualifiedClassname();
                    idField = "ALTERNATE_ID";
                } else if (entry.getKey().equals(PersistencePerspectiveItemType.MAPSTRUCTURE)) {
                    MapStructure mapStructure = (MapStructure) entry.getValue();
                    className = mapStructure.getValueClassName();
                    try {
                        // The id field name is resolved from the map value class. If that class
                        // cannot be loaded, idField keeps its earlier value, which is null unless
                        // a prior item set it, and the check below then queues nothing.
                        idField = new DynamicDaoHelperImpl().getIdField(Class.forName(className)).getName();
                    } catch (ClassNotFoundException e) {
                        ExceptionUtil.printStackTrace(e);
                    }
                }
            }
            if (StringUtils.isNotBlank(className) && StringUtils.isNotBlank(idField)) {
                // The id is read from the submitted entity's properties, not from the pMap. A
                // missing property or a null value queues nothing, and a parse failure here has no
                // local catch.
                Property id = persistencePackage.getEntity().findProperty(idField);
                if (id != null && id.getValue() != null) {
                    cacheEvictService.addEvictQueue(className, Long.valueOf(id.getValue()));
                }
            }
        }
    }

    /**
     * Every contextual service whose cache name equals the region evicts the id as a string, so a
     * null id reaches them as the text "null". The region eviction is then scheduled whether or
     * not any service matched. Any exception skips the remaining steps and is printed.
     */
    private void scheduleContextualCacheEvict(String id, String cacheRegion, boolean contextualCache) {
        try {
            for (ContextualCacheService service : CollectionUtils.emptyIfNull(contextualCacheServices)) {
                if (service.getCacheName().equals(cacheRegion)) {
                    service.evict(String.valueOf(id));
                }
            }
            cachedItemService.scheduleEvictCacheRegion(cacheRegion, id, contextualCache);
        } catch (Exception e) {
            ExceptionUtil.printStackTrace(e);
        }
    }

    /**
     * Local entries are keyed by Long, so the id is parsed before removal, and a parse failure is
     * silently ignored. evictAll clears the whole region whatever the id. A blank id with evictAll
     * false removes nothing, and a region unknown to the local manager only logs a warning.
     */
    private void evictAdminLocalCache(String id, String cacheRegion, boolean evictAll) {
        try {
            Cache c = cacheManager.getCache(cacheRegion);
            if (c == null) {
                log.warn("Cache Region " + cacheRegion + " is not mapped Admin Site. Is not needed?");
            } else if (evictAll) {
                c.clear();
            } else if (StringUtils.isNotEmpty(id)) {
                try {
                    c.remove(Long.valueOf(id));
                } catch (Exception exception) {
                    // IGNORE
                }
            }
        } catch (Exception e) {
            ExceptionUtil.printStackTrace(e);
        }
    }

    /**
     * On add it returns null. Otherwise it returns the value of the package's property map entry
     * named id, or null when that entry is absent.
     */
    private String getId(PersistencePackage persistencePackage, boolean add) {
        if (add) return null;
        else if (persistencePackage.getPMap().containsKey("id")) {
            return persistencePackage.getPMap().get("id").getValue();
        } else return null;
    }

    /**
     * After an add the id is unknown, so only region-wide and crumb evictions apply; the entity is
     * passed back unchanged.
     */
    @Override
    public PersistenceManagerEventHandlerResponse postAdd(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
        evictCacheIfAllowed(persistencePackage, true);
        return new PersistenceManagerEventHandlerResponse()
                .withEntity(entity)
                .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * Update passes add as false, so the id from the property map and the perspective-item phase
     * are both used.
     */
    @Override
    public PersistenceManagerEventHandlerResponse postUpdate(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
        evictCacheIfAllowed(persistencePackage, false);
        return new PersistenceManagerEventHandlerResponse()
                .withEntity(entity)
                .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * Remove evicts like update but returns no entity.
     */
    @Override
    public PersistenceManagerEventHandlerResponse postRemove(PersistenceManager persistenceManager, PersistencePackage persistencePackage) throws ServiceException {
        evictCacheIfAllowed(persistencePackage, false);
        return new PersistenceManagerEventHandlerResponse().
                withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

}
