/*
 * Implements the service on the platform entity manager. It looks prices up by the
 * DynamicPriceImpl class and saves history records inside the rcm transaction manager.
 */
package io.lanrara.core.price.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.price.domain.DynamicPrice;
import io.lanrara.core.price.domain.DynamicPriceImpl;
import io.lanrara.core.price.domain.DynamicPriceInfo;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmDynamicPriceService")
public class DynamicPriceServiceImpl implements DynamicPriceService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public DynamicPrice findDynamicPriceById(Long dynamicPriceId) {
        // A null id returns null at once, without reaching the entity manager.
        return dynamicPriceId == null ? null : em.find(DynamicPriceImpl.class, dynamicPriceId);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public DynamicPriceInfo save(DynamicPriceInfo dynamicPriceInfo) {
        // Returns the entity manager's result rather than the argument.
        return em.save(dynamicPriceInfo, false);
    }
}
