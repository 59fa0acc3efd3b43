/*
 * Finds a dynamic price by id and saves a DynamicPriceInfo record, returning whatever the save
 * produces.
 */
package io.lanrara.core.price.service;

import io.lanrara.core.price.domain.DynamicPrice;
import io.lanrara.core.price.domain.DynamicPriceInfo;

public interface DynamicPriceService {

    DynamicPrice findDynamicPriceById(Long dynamicPriceId);

    DynamicPriceInfo save(DynamicPriceInfo dynamicPriceInfo);
}
