package io.lanrara.cms.field.domain.dto;

import io.lanrara.cms.field.domain.CustomField;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 대상 엔티티 별 맞춤 필드 목록의 캐시. 맞춤 필드가 추가/수정/삭제되면 그 대상 엔티티의 캐시를 비운다.
 */
public class CachedContext {

    private static final Map<String, List<CustomField>> CUSTOM_FIELDS = new ConcurrentHashMap<>();

    private CachedContext() {
    }

    /**
     * 캐시된 맞춤 필드 목록. 없으면 null
     */
    public static List<CustomField> get(String targetEntity) {
        return targetEntity == null ? null : CUSTOM_FIELDS.get(targetEntity);
    }

    public static void put(String targetEntity, List<CustomField> customFields) {
        if (targetEntity != null && customFields != null) {
            CUSTOM_FIELDS.put(targetEntity, Collections.unmodifiableList(customFields));
        }
    }

    /**
     * 대상 엔티티의 캐시를 비운다. 대상 엔티티가 없으면 전부 비운다.
     */
    public static void evict(String targetEntity) {
        if (targetEntity == null) {
            CUSTOM_FIELDS.clear();
        } else {
            CUSTOM_FIELDS.remove(targetEntity);
        }
    }
}
