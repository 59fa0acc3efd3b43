/*
 * Filters entity-change notices down to the entity types that feed the rule-builder fields, then
 * fans them out to cache-eviction handlers. evict resolves the given class name to its ceiling
 * entity class. Only when that resolved name is one of the five listed classes does it call the
 * extension manager's proxy. The original class name and id are passed through unchanged. Any
 * other class, or a name that resolves to null or empty, returns without any effect.
 */
package io.lanrara.openadmin.web.rulebuilder.service;

import io.lanrara.cms.field.domain.CustomField;
import io.lanrara.common.jpa.config.persistence.PlatformSessionFactoryBuilderFactory;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.utm.domain.UtmSource;
import io.lanrara.crm.rank.domain.CustomerRank;
import io.lanrara.crm.segment.domain.CustomerSegment;
import io.lanrara.openadmin.web.rulebuilder.service.extension.DynamicRuleFieldCacheExtensionManager;

import javax.annotation.Resource;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.enumeration.domain.DataDrivenEnumeration;
import org.springframework.stereotype.Service;

@Service("rcmDynamicRuleFieldCacheService")
public class DynamicRuleFieldCacheServiceImpl implements DynamicRuleFieldCacheService {

    // Entities whose changes affect the dynamic rule builder fields
    private static final String[] TARGET_CLASS_NAMES =
            ArrayUtil.make(
                    CustomerRank.class.getName()
                    , UtmSource.class.getName()
                    , CustomField.class.getName()
                    , DataDrivenEnumeration.class.getName()
                    , CustomerSegment.class.getName()
            );

    /**
     * The proxy hands evictRuleFieldCaches to the handlers registered under this manager name,
     * such as the theme handler.
     */
    @Resource(name = "rcmDynamicRuleFieldCacheExtensionManager")
    protected DynamicRuleFieldCacheExtensionManager extensionManager;


    @Override
    public void evict(String ceilingEntityClassName, String id) {
        String entityClass = PlatformSessionFactoryBuilderFactory.getCeilingEntityClassName(ceilingEntityClassName);
        // The check uses the resolved ceiling class, so a subclass whose ceiling is a listed class
        // still triggers eviction.
        if (StringUtils.isNotEmpty(entityClass) && ArrayUtils.contains(TARGET_CLASS_NAMES, entityClass)) {
            // The status returned by the handlers is ignored here, so evict behaves the same
            // whether or not any handler acted.
            this.extensionManager.getProxy()
                    .evictRuleFieldCaches(ceilingEntityClassName, id);
        }

    }
}
