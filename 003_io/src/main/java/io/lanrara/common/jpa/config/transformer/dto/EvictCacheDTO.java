package io.lanrara.common.jpa.config.transformer.dto;

import java.io.Serializable;

/**
 * 엔티티가 관리자도구에서 저장될 때 비울 캐시 영역
 */
public class EvictCacheDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String region;
    private final boolean contextual;
    private final boolean evictAll;
    private final boolean xref;

    /**
     * @param region 캐시 영역 이름
     * @param contextual 사이트 등 문맥 별로 나뉜 캐시인지
     * @param evictAll 해당 항목만이 아니라 영역 전체를 비울지
     * @param xref 다른 엔티티와의 연결(xref) 엔티티라서, 상위 엔티티의 캐시도 함께 비울지
     */
    public EvictCacheDTO(String region, boolean contextual, boolean evictAll, boolean xref) {
        this.region = region;
        this.contextual = contextual;
        this.evictAll = evictAll;
        this.xref = xref;
    }

    public String getRegion() {
        return region;
    }

    public boolean isContextual() {
        return contextual;
    }

    public boolean isEvictAll() {
        return evictAll;
    }

    public boolean isXref() {
        return xref;
    }
}
