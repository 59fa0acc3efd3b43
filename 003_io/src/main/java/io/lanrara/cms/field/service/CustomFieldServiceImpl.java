/*
 * Read-only service that fetches custom field definitions through PlatformEntityManager.
 * getCustomFields is the main path: on a cache miss it queries by target entity, sorts the
 * results, initializes lazy choice lists and stores an unmodifiable list in CachedContext. The
 * property-name and rule-builder methods are built on getCustomFields, so they see cached data
 * until CachedContext.evict clears it.
 */
package io.lanrara.cms.field.service;

import io.lanrara.cms.field.domain.CustomField;
import io.lanrara.cms.field.domain.CustomFieldImpl;
import io.lanrara.cms.field.domain.dto.CachedContext;
import io.lanrara.common.jpa.PlatformEntityManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Hibernate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The class-level readOnly transaction on the named manager covers every public method, including
 * the lazy loading done before caching.
 */
@Service("rcmCustomFieldService")
@Transactional(value = "rcmTransactionManager", readOnly = true)
public class CustomFieldServiceImpl implements CustomFieldService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public CustomField findCustomFieldById(Long id) {
        // A null ID returns null without touching the entity manager.
        return id == null ? null : em.find(CustomFieldImpl.class, id);
    }

    @Override
    public CustomField findCustomFieldByAbbreviation(String abbreviation) {
        // A blank abbreviation returns null without running a query.
        if (StringUtils.isBlank(abbreviation)) {
            return null;
        }
        // setMaxResults(1) keeps a single row when several share the abbreviation. The query has
        // no ORDER BY, so which row comes back is not defined.
        List<CustomField> list = em.createQuery("select cf from " + CustomFieldImpl.class.getName() + " cf where cf.abbreviation = :abbreviation", CustomField.class)
                .setParameter("abbreviation", abbreviation)
                .setMaxResults(1)
                .getResultList();
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<CustomField> getCustomFields(String targetEntity) {
        // A blank target entity returns a new empty list and caches nothing.
        if (StringUtils.isBlank(targetEntity)) {
            return new ArrayList<>();
        }
        List<CustomField> cached = CachedContext.get(targetEntity);
        // A cache hit returns the stored unmodifiable list and skips the query.
        if (cached != null) {
            return cached;
        }
        // The results are copied into an ArrayList so they can be sorted in place.
        List<CustomField> customFields = new ArrayList<>(em.createQuery(
                        "select cf from " + CustomFieldImpl.class.getName() + " cf where cf.targetEntity = :targetEntity", CustomField.class)
                .setParameter("targetEntity", targetEntity)
                .getResultList());
        // A null order sorts last as Integer.MAX_VALUE, and equal orders are ranked by ID. For
        // example, orders 2, null, 1 come out as 1, 2, null.
        customFields.sort(Comparator.comparing((CustomField cf) -> cf.getOrder() == null ? Integer.MAX_VALUE : cf.getOrder())
                .thenComparing(CustomField::getId));
        for (CustomField customField : customFields) {
            // 캐시된 필드는 트랜잭션 밖에서도 선택지를 읽을 수 있어야 한다
            if (customField.getDataDrivenEnumeration() != null) {
                // Loads the enumeration and its values while the session is still open, because
                // the cached list is later read outside any transaction.
                Hibernate.initialize(customField.getDataDrivenEnumeration());
                Hibernate.initialize(customField.getDataDrivenEnumeration().getEnumValues());
            }
        }
        // Returns the result read back from the cache, so a miss and a later hit both give the
        // same unmodifiable view.
        CachedContext.put(targetEntity, customFields);
        return CachedContext.get(targetEntity);
    }

    @Override
    public String[] getCustomFieldPropertyNames(String targetEntity) {
        // Names come out in the same sorted order as the cached list.
        return getCustomFields(targetEntity).stream().map(CustomField::getName).toArray(String[]::new);
    }

    @Override
    public List<CustomField> getShowRuleBuilderCustomFields(String targetEntity) {
        // Builds a new filtered list, so callers never receive the cached list itself.
        return getCustomFields(targetEntity).stream().filter(CustomField::isShowRuleBuilder).collect(Collectors.toList());
    }
}
