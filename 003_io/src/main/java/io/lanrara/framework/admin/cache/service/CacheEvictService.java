package io.lanrara.framework.admin.cache.service;

/**
 * Records which cached entity, and its collections, must be evicted.
 */
public interface CacheEvictService {


    /**
     * 캐시 목록에 대상객체의 정보 추가
     *
     * <pre>
     * 대상객체에서 hibernate 가 관리하고 있는 대상 객체들의 정보를 읽어내어 수집한다.
     * </pre>
     *
     * @param className 객체명
     * @param itemId    해당객체의 아이디
     * @see io.lanrara.common.cache.domain.CachedItem
     */
    public void addEvictQueue(String className, Long itemId);
}
