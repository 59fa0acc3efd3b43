/*
 * Maps an admin section class name to a custom entity target type and caches the custom entity
 * aliases for that type. getCustomEntityAliasesByAdminSection resolves the class through
 * getCustomEntityTargetSection, then loads aliases from the custom entity service the first time a
 * type is seen. All three caches are static, so every instance shares them, and purgeCache clears
 * only the alias cache.
 */
package io.lanrara.framework.admin.cms.entity.service;

import io.lanrara.cms.entity.domain.type.CustomEntityTargetEntityType;
import io.lanrara.cms.entity.service.CustomEntityFormService;
import io.lanrara.cms.entity.service.CustomEntityService;
import io.lanrara.framework.admin.config.dto.SectionType;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("rcmAdminCustomEntityService")
public class AdminCustomEntityServiceImpl implements AdminCustomEntityService {
    @Resource(name = "rcmCustomEntityService")
    protected CustomEntityService customEntityService;

    @Resource(name = "rcmCustomEntityFormService")
    protected CustomEntityFormService customEntityFormService;

    /**
     * Class name to target type, filled only for the product, category and product segment section
     * classes.
     */
    private static final Map<String, CustomEntityTargetEntityType> SECTION_TARGET_ENTITY_TYPES
            = new ConcurrentHashMap<>(10);
    private static final Map<String, List<String>> SECTION_TARGET_ALIASES
            = new ConcurrentHashMap<>(10);
    /**
     * Class names known to match no target type, so later lookups skip the comparisons; purgeCache
     * never clears it.
     */
    private static final Set<String> NON_TARGET_ENTITY_CLASSES = new HashSet<>();

    // Returns the custom entity aliases targeting the given section class, cached per target entity type.
    @Override
    public List<String> getCustomEntityAliasesByAdminSection(String className) {
        CustomEntityTargetEntityType entityType = getCustomEntityTargetSection(className);
        if (entityType != null) {
            // Example: the first call for the product section loads aliases for the PRODUCT type
            // and stores them; later calls for that section return the stored list until
            // purgeCache runs.
            if (!SECTION_TARGET_ALIASES.containsKey(
                    entityType.getType())) {
                List<String> entities = customEntityService.getAliasesByTargetEntityType(entityType);
                SECTION_TARGET_ALIASES.put(entityType.getType(), entities);
            }
            return SECTION_TARGET_ALIASES.get(entityType.getType());
        }
        // Null, not an empty list, for sections that are not custom entity targets.
        return null;
    }

    @Override
    public void purgeCache() {
        SECTION_TARGET_ALIASES.clear();
    }

    protected CustomEntityTargetEntityType getCustomEntityTargetSection(String className) {
        // A null class name returns null without touching the caches.
        if (className == null) return null;
        if (SECTION_TARGET_ENTITY_TYPES.containsKey(className)) {
            return SECTION_TARGET_ENTITY_TYPES.get(className);
        }

        if (NON_TARGET_ENTITY_CLASSES.contains(className)) {
            return null;
        }

        CustomEntityTargetEntityType entityType = null;
        if (className.equals(SectionType.PRODUCT.getClassName())) {
            entityType = CustomEntityTargetEntityType.PRODUCT;
        } else if (className.equals(SectionType.CATEGORY.getClassName())) {
            entityType = CustomEntityTargetEntityType.CATEGORY;
        } else if (className.equals(SectionType.PRODUCT_SEGMENT.getClassName())) {
            entityType = CustomEntityTargetEntityType.PRODUCT_SEGMENT;
        }
        if (entityType != null) {
            SECTION_TARGET_ENTITY_TYPES.put(className, entityType);
        } else {
            NON_TARGET_ENTITY_CLASSES.add(className);
        }

        return entityType;
    }
}
