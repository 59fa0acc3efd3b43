/*
 * Records a pending cache eviction for one entity. If the class name is in the platform metadata
 * map and maps to a Hibernate root class, the entity is loaded by id; if it is found, a CachedItem
 * is built with the class's cache region and one CachedItemCollection per child row of each mapped
 * collection. Child ids come from a native query assembled from the collection's mapping metadata.
 * The item is saved in its own new transaction, then registered extension handlers are notified
 * through the manager's proxy, and failures never propagate to the caller.
 */
package io.lanrara.framework.admin.cache.service;

import io.lanrara.common.cache.domain.CachedItem;
import io.lanrara.common.cache.domain.CachedItemCollection;
import io.lanrara.common.cache.domain.CachedItemCollectionImpl;
import io.lanrara.common.cache.domain.CachedItemImpl;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.config.persistence.PlatformSessionFactoryBuilderFactory;
import io.lanrara.common.jpa.config.persistence.type.PersistentInfo;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.annotation.Resource;
import javax.persistence.Query;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.util.TransactionUtils;
import org.hibernate.mapping.Collection;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.DependantValue;
import org.hibernate.mapping.KeyValue;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;
import org.hibernate.mapping.RootClass;
import org.hibernate.mapping.SimpleValue;
import org.hibernate.mapping.Value;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

@Service("rcmCacheEvictService")
public class CacheEvictServiceImpl implements CacheEvictService, io.lanrara.common.cache.service.CacheEvictService {


    @Autowired
    protected PlatformEntityManager em;

    @Resource(name= "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;

    @Autowired
    protected CacheEvictExtensionManager extensionManager;

    @Override
    @SuppressWarnings("unchecked")
    public void addEvictQueue(String className, Long itemId) {

        try {
            // Unknown class names fall through without any record or handler call.
            if (PlatformSessionFactoryBuilderFactory.getMetadataMap().containsKey(className)) {
                PersistentInfo persistentInfo = PlatformSessionFactoryBuilderFactory.getMetadataMap().get(className);

                PersistentClass persistentClass = persistentInfo.getPersistentClass();

                // Only root classes are handled; subclass mappings are skipped entirely.
                if (persistentClass instanceof RootClass) {

                    RootClass rootClass = (RootClass) persistentClass;

                    // 클래스의 대상개체를 가져온다.
                    Object object = em.find(rootClass.getMappedClass(), itemId);

                    // A missing row, where find returned null, produces neither a record nor a
                    // handler notification.
                    if(object != null) {

                        CachedItem cachedItem = createCachedItem(className, itemId, rootClass.getCacheRegionName());

                        // Only properties declared on the root class itself are scanned, and each
                        // collection-valued one adds its child rows to the same item.
                        Iterator propertyIterator = rootClass.getDeclaredPropertyIterator();

                        while (propertyIterator.hasNext()) {

                            Property property = (Property) propertyIterator.next();

                            Value value = property.getValue();

                            if (value instanceof Collection) {

                                cachedItem = addCachedItemCollection(itemId, cachedItem, (Collection) value);
                            }
                        }

                        // The item is saved before handlers are notified; save catches its own
                        // failures, so a failed insert does not stop the notification.
                        save(cachedItem);

                        try {
                            // Handler exceptions are discarded here and never reach the outer
                            // catch.
                            extensionManager.getProxy().postEvictQueueProcess(className, itemId);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any other failure is only printed, and the caller never sees it.
            e.printStackTrace();
        }
    }

    private void save(CachedItem cachedItem) {

        // REQUIRES_NEW gives the insert its own transaction, separate from any the caller has
        // open; the flush forces the insert before the transaction is finalized.
        TransactionStatus status = TransactionUtils.createTransaction("createCachedItem", TransactionDefinition.PROPAGATION_REQUIRES_NEW, transactionManager);
        try {
            em.persist(cachedItem);
            em.flush();

            TransactionUtils.finalizeTransaction(status, transactionManager, false);
        } catch (Exception e) {
            // On failure the new transaction is finalized with the rollback flag and the exception
            // is dropped.
            TransactionUtils.finalizeTransaction(status, transactionManager, true);
        }
    }

    /**
     * Mutates and returns the same item; when no query can be built, the item comes back
     * unchanged.
     */
    private CachedItem addCachedItemCollection(Long itemId, CachedItem cachedItem, Collection value) {

        Collection collection = value;
        String collectionCacheRegion = collection.getCacheRegionName();
        String subCollectionQuery = getSubCollectionQuery(itemId, collection);

        if(subCollectionQuery != null) {
            // 콜렉션들의 정보를 가져온다.
            Query query = em.createNativeQuery(subCollectionQuery);
            // Results are treated as BigInteger ids of the collection's rows.
            List<BigInteger> collectionIds = query.getResultList();

            if (CollectionUtils.isNotEmpty(collectionIds)) {

                for (BigInteger collectionId : collectionIds) {

                    CachedItemCollection cachedItemCollection = new CachedItemCollectionImpl();
                    cachedItemCollection.setCachedItem(cachedItem);
                    cachedItemCollection.setCacheRegion(collectionCacheRegion);
                    cachedItemCollection.setRole(collection.getRole());
                    // Each id is read through intValue and then widened to long.
                    cachedItemCollection.setCollectionId((long) collectionId.intValue());

                    cachedItem.getCachedItemCollections().add(cachedItemCollection);
                }
            }
        }

        return cachedItem;
    }

    private CachedItem createCachedItem(String className, Long itemId, String cacheRegion) {

        CachedItem cachedItem = new CachedItemImpl();
        cachedItem.setEntityClassName(className);
        cachedItem.setCacheRegion(cacheRegion);
        cachedItem.setItemId(itemId);
        cachedItem.setCachedItemCollections(new ArrayList<CachedItemCollection>());

        return cachedItem;
    }

    /**
     * Builds the native query that selects the child ids of one collection, or returns null when
     * either column name cannot be resolved.
     */
    private String getSubCollectionQuery(Long itemId, Collection collection) {
        KeyValue keyValue = collection.getKey();
        String collectionTable = keyValue.getTable().getName();

        KeyValue idValue = keyValue.getTable().getIdentifierValue();

        String idField = "";
        if(idValue instanceof SimpleValue) {

            Properties props = ((SimpleValue) idValue).getIdentifierGeneratorProperties();
            // The id column name comes from the identifier generator's target_column property;
            // without it, no query is built.
            idField = props.getProperty("target_column");
        }

        String fkField = "";

        // Only a DependantValue key yields a foreign-key column, and when the key has several
        // columns the loop keeps the last name.
        if(keyValue instanceof DependantValue) {

            Iterator iterator = keyValue.getColumnIterator();

            while (iterator.hasNext()) {

                Column column = (Column) iterator.next();
                fkField = column.getName();
            }
        }

        if(StringUtils.isNotBlank(idField) && StringUtils.isNotBlank(fkField)) {

            // With idField id, table item_tag, fkField item_id and itemId 7, this yields SELECT id
            // from item_tag where item_id = '7', with the id quoted as a string literal.
            return "SELECT "+idField+"  from " + collectionTable+ " where " + fkField + " = '"+itemId+"' ";
        }

        return null;
    }
}
