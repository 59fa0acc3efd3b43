package io.lanrara.common.jpa.config.transformer.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 플랫폼에 등록된 엔티티 (상위 엔티티 단위) 의 정보
 */
public class RegisterEntityBeanDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String ceilingEntityClassName;
    private final String name;
    private final Map<String, EvictCacheDTO> evictCacheRegionOnMerge = new LinkedHashMap<>();
    private final List<RestrictOnDeleteDTO> restrictOnDeletes = new ArrayList<>();

    /**
     * @param name 엔티티의 이름 (예: SECTION_NOTE). 권한 이름 등에 쓴다.
     */
    public RegisterEntityBeanDTO(String ceilingEntityClassName, String name) {
        this.ceilingEntityClassName = ceilingEntityClassName;
        this.name = name;
    }

    public String getCeilingEntityClassName() {
        return ceilingEntityClassName;
    }

    public String getName() {
        return name;
    }

    /**
     * 캐시 영역 이름을 키로 하는, 저장 시 비울 캐시들
     */
    public Map<String, EvictCacheDTO> getEvictCacheRegionOnMerge() {
        return evictCacheRegionOnMerge;
    }

    public List<RestrictOnDeleteDTO> getRestrictOnDeletes() {
        return restrictOnDeletes;
    }
}
