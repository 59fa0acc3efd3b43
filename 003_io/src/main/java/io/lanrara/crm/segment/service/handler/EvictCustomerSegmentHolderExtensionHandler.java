/*
 * Extension handler, registered with priority 200 on the rule field cache manager. It clears
 * CustomerSegmentHolder when rule field caches are evicted for a customer segment entity, then
 * lets the other handlers continue.
 */
package io.lanrara.crm.segment.service.handler;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.jpa.config.persistence.PlatformSessionFactoryBuilderFactory;
import io.lanrara.crm.segment.domain.CustomerSegment;
import io.lanrara.crm.segment.service.dto.CustomerSegmentHolder;
import io.lanrara.openadmin.web.rulebuilder.service.extension.DynamicRuleFieldCacheExtensionHandler;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;

/**
 * 관리자 화면에서 고객 세그먼트가 바뀌면 규칙 빌더가 쓰는 세그먼트 목록 캐시를 비운다.
 */
@RegisterExtensionHandler(manager = "rcmDynamicRuleFieldCacheExtensionManager", priority = 200)
public class EvictCustomerSegmentHolderExtensionHandler implements DynamicRuleFieldCacheExtensionHandler {

    @Override
    public ExtensionResultStatusType evictRuleFieldCaches(String ceilingEntityClassName, String id) {
        // It matches either the resolved ceiling class name or the name as passed, so a call
        // naming CustomerSegment directly and one that resolves to it both evict the cache.
        String className = PlatformSessionFactoryBuilderFactory.getCeilingEntityClassName(ceilingEntityClassName);
        if (StringUtils.equals(className, CustomerSegment.class.getName())
                || StringUtils.equals(ceilingEntityClassName, CustomerSegment.class.getName())) {
            CustomerSegmentHolder.evict();
            return ExtensionResultStatusType.HANDLED_CONTINUE;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
