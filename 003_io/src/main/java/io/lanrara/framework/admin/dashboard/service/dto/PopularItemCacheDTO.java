/*
 * Pairs a popular-item period with the list of items for it and a creation time, exposed through
 * TimeLimited with a fixed 60-minute window. No setters exist, so refreshing the data means
 * building a new instance.
 */
package io.lanrara.framework.admin.dashboard.service.dto;

import io.lanrara.common.util.dto.TimeLimited;
import io.lanrara.core.statistic.service.dto.PopularItemDTO;
import io.lanrara.framework.admin.dashboard.service.type.PopularItemType;

import java.time.LocalDateTime;
import java.util.List;

public class PopularItemCacheDTO implements TimeLimited {

    protected PopularItemType popularItemType;
    protected List<PopularItemDTO> items;

    public PopularItemCacheDTO(PopularItemType popularItemType, List<PopularItemDTO> items) {
        this.popularItemType = popularItemType;
        this.items = items;
    }

    public PopularItemType getPopularItemType() {
        return this.popularItemType;
    }

    public List<PopularItemDTO> getItems() {
        return this.items;
    }

    /**
     * Field initializers run during construction, so this is the creation time even though it is
     * declared after the constructor.
     */
    protected LocalDateTime cachedAt = LocalDateTime.now();

    @Override
    public LocalDateTime getCachedAt() {
        return cachedAt;
    }

    protected Integer limitMinutes = 60;

    @Override
    public Integer getLimitMinutes() {
        return limitMinutes;
    }
}
