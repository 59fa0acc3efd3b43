/*
 * Keeps the review configuration cache in step with admin edits. After any add, update or remove,
 * the package's ceiling entity name is resolved to a class name. If that name is one of the review
 * config, review field or review field option types, the review cache service reloads its configs.
 * Each hook runs this check first and then returns whatever the adapter's default produces.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.common.jpa.config.persistence.PlatformSessionFactoryBuilderFactory;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.core.review.domain.ReviewConfig;
import io.lanrara.core.review.domain.ReviewField;
import io.lanrara.core.review.domain.ReviewFieldOption;
import io.lanrara.core.review.service.ReviewCacheService;

import javax.annotation.Resource;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.springframework.stereotype.Component;

@Component
public class ReviewConfigCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    @Resource(name = "rcmReviewCacheService")
    protected ReviewCacheService reviewCacheService;

    /**
     * The three domain type names that trigger a refresh. Edits to any other entity leave the
     * cache alone, so a new review-related type must be added here to keep its changes visible.
     */
    private static final String[] TARGET_CLASS_NAMES = ArrayUtil.make(
            ReviewConfig.class.getName(),
            ReviewField.class.getName(),
            ReviewFieldOption.class.getName()
    );

    @Override
    public PersistenceManagerEventHandlerResponse postAdd(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
        // Runs in the post-add hook, so the refresh sees the newly persisted row.
        evictReviewConfigCaches(persistencePackage);
        return super.postAdd(persistenceManager, entity, persistencePackage);
    }

    @Override
    public PersistenceManagerEventHandlerResponse postRemove(PersistenceManager persistenceManager, PersistencePackage persistencePackage) throws ServiceException {
        // Removal also refreshes, so a deleted field or option drops out of the cached configs.
        evictReviewConfigCaches(persistencePackage);
        return super.postRemove(persistenceManager, persistencePackage);
    }

    @Override
    public PersistenceManagerEventHandlerResponse postUpdate(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
        evictReviewConfigCaches(persistencePackage);
       return super.postUpdate(persistenceManager, entity, persistencePackage);
    }

    private void evictReviewConfigCaches(PersistencePackage persistencePackage) {
        // The raw ceiling name is first passed through the session factory helper, and the
        // comparison uses the name that helper returns rather than the package string.
        String className = PlatformSessionFactoryBuilderFactory.getCeilingEntityClassName(persistencePackage.getCeilingEntityFullyQualifiedClassname());
        if( StringUtil.contains(className, TARGET_CLASS_NAMES) ) {
            // Called with false on every matching add, update or remove, so a batch of n such
            // edits causes n refreshes.
            reviewCacheService.refreshReviewConfigs(false);
        }
    }
}
