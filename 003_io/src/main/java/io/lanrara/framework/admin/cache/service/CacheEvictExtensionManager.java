/*
 * Spring bean named blCacheEvictExtensionManager that collects CacheEvictExtensionHandler
 * implementations, which callers reach together through getProxy().
 */
package io.lanrara.framework.admin.cache.service;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("blCacheEvictExtensionManager")
public class CacheEvictExtensionManager extends ExtensionManager<CacheEvictExtensionHandler> {

    public CacheEvictExtensionManager() {
        // Binds the manager to the CacheEvictExtensionHandler type.
        super(CacheEvictExtensionHandler.class);
    }
}
