package io.lanrara.framework.admin.cache.service;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmCacheEvictExtensionManager")
public class CacheEvictExtensionManager extends ExtensionManager<CacheEvictExtensionHandler> {

  /**
   * Creates an instance of this ExtensionManager, requiring a type to provide compile-time type safety to the
   * manager > handler relationship
   */
  public CacheEvictExtensionManager() {
    super(CacheEvictExtensionHandler.class);
  }
}
