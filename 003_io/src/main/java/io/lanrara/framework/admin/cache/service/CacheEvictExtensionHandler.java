package io.lanrara.framework.admin.cache.service;

import org.dalnovan.common.extension.ExtensionHandler;

/**
 * 캐시를 재설정 해야 할때 공통되어 사용하는 캐시가 재설정 된 이후에 처리 되어야 하는 내용이 있을때 상속받아 사용개발 진행.
 */
public interface CacheEvictExtensionHandler extends ExtensionHandler {

    /**
     * Called only after the cached item for className and itemId has been saved.
     */
    public void postEvictQueueProcess(String className, Long itemId);

    /**
     * Handlers are enabled unless they override this.
     */
    default boolean isEnabled() {
        return true;
    }
}
