/*
 * Decides expiry from a cache time and a minute limit that implementers supply, and treats a
 * missing value as expired.
 */
package io.lanrara.common.util.dto;

import java.time.LocalDateTime;

/**
 * 만든 시각으로부터 정해진 시간(분) 동안만 유효한 값
 */
public interface TimeLimited {

    LocalDateTime getCachedAt();

    Integer getLimitMinutes();

    default boolean isExpired() {
        LocalDateTime cachedAt = getCachedAt();
        Integer limitMinutes = getLimitMinutes();
        if (cachedAt == null || limitMinutes == null) {
            return true;
        }
        // The limit is inclusive: cached at 10:00 with 30 minutes, the value is expired from 10:30
        // exactly.
        return !LocalDateTime.now().isBefore(cachedAt.plusMinutes(limitMinutes));
    }
}
