package io.lanrara.openadmin.web.rulebuilder.service;

/**
 * Contract for clearing rule-builder field caches tied to one entity class and id.
 */
public interface DynamicRuleFieldCacheService {

    void  evict(String ceilingEntityClassName, String id);
}
