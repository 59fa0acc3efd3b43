/*
 * Turns a search on a field of a referenced entity into a filter on the referencing property's id.
 * A property name of the form REFERENCED_ENTITY::<entity>REFERENCED_FIELD::<field> is split into
 * the referencing property and the field to search on that property's foreign-key class. The
 * matching referenced rows are loaded through PlatformEntityManager with a START_WITH condition
 * and their identifiers collected. An "<entity>.id" filter mapping is then extended with those
 * ids, or created if none exists. Property names without the prefix are left to other providers.
 */
package io.lanrara.openadmin.server.service.persistence.module.provider;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.query.dto.QueryConditionDTO;
import io.lanrara.common.jpa.query.type.QueryConditionType;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.ExceptionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.dalnovan.common.util.dao.DynamicDaoHelper;
import org.dalnovan.common.util.dao.DynamicDaoHelperImpl;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.FilterAndSortCriteria;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPath;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FilterMapping;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.Restriction;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.predicate.EqPredicateProvider;
import org.dalnovan.openadmin.server.service.persistence.module.provider.BasicFieldPersistenceProvider;
import org.dalnovan.openadmin.server.service.persistence.module.provider.request.AddSearchMappingRequest;
import org.dalnovan.openadmin.server.service.type.FieldProviderResponse;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("rcmReferencedEntityFieldPersistenceProvider")
@Scope("prototype")
public class ReferencedEntityFieldPersistenceProvider extends BasicFieldPersistenceProvider {

    /**
     * Both markers must appear in the property name, entity marker first, for the name to be split
     * correctly.
     */
    public static final String REFERENCED_ENTITY = "REFERENCED_ENTITY::";
    public static final String REFERENCED_FIELD = "REFERENCED_FIELD::";

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    protected DynamicDaoHelper helper = new DynamicDaoHelperImpl();

    @Override
    public FieldProviderResponse addSearchMapping(AddSearchMappingRequest addSearchMappingRequest, List<FilterMapping> filterMappings) {
        if (!canHandleSearchMapping(addSearchMappingRequest, filterMappings)) {
            return FieldProviderResponse.NOT_HANDLED;
        }

        // For example, "REFERENCED_ENTITY::productREFERENCED_FIELD::name" gives entityName
        // "product" and fieldName "name".
        String entityName = StringUtils.substringBetween(addSearchMappingRequest.getPropertyName(), REFERENCED_ENTITY, REFERENCED_FIELD);
        String fieldName = StringUtils.substringAfter(addSearchMappingRequest.getPropertyName(), REFERENCED_FIELD);

        // The referencing property must exist in the merged properties as basic field metadata,
        // because the class to search is taken from its foreign-key class.
        if (addSearchMappingRequest.getMergedProperties().containsKey(entityName) && addSearchMappingRequest.getMergedProperties().get(entityName) instanceof BasicFieldMetadata) {
            BasicFieldMetadata fmd = (BasicFieldMetadata) addSearchMappingRequest.getMergedProperties().get(entityName);

            // Criteria are looked up under the full marked name first, then under the plain entity
            // name. If neither exists, the search is left to other providers.
            FilterAndSortCriteria fasc = addSearchMappingRequest.getRequestedCto().getCriteriaMap().get(addSearchMappingRequest.getPropertyName());
            if (fasc == null) {
                fasc = addSearchMappingRequest.getRequestedCto().getCriteriaMap().get(entityName);
                if (fasc == null) {
                    return FieldProviderResponse.NOT_HANDLED;
                }
            }

            // Without filter values no mapping is added, yet HANDLED is still returned.
            if (CollectionUtils.isNotEmpty(fasc.getFilterValues())) {
                String foreignKeyClass = fmd.getForeignKeyClass();
                try {
                    Class implClass = Class.forName(foreignKeyClass);

                    List<QueryConditionDTO> conditions = CollectionUtil.list(
                            new QueryConditionDTO(QueryConditionType.START_WITH, fieldName, fasc.getFilterValues())
                    );
                    // Searches the foreign-key class for rows whose fieldName starts with the
                    // requested filter values.
                    List searchResult = em.getList(implClass, conditions, null, null);

                    List<String> filterValues = new ArrayList<>();
                    if (CollectionUtils.isEmpty(searchResult)) {
                        // no referenced entity matched: filter on an id that yields no rows
                        filterValues.add("0");
                    } else {
                        for (Object o : searchResult) {
                            // Each match's identifier is read through the DAO helper and stored as
                            // a string. For example, matches with ids 4 and 9 give ["4","9"].
                            Serializable id = helper.getIdentifier(o);
                            filterValues.add(String.valueOf(id));
                        }
                    }

                    addFilterMapping(addSearchMappingRequest, fmd, filterMappings, implClass, entityName, filterValues);

                } catch (ClassNotFoundException e) {
                    // An unknown foreign-key class prints the stack trace and adds no mapping, but
                    // the method still returns HANDLED.
                    ExceptionUtil.printStackTrace(e);
                }
            }
            return FieldProviderResponse.HANDLED;
        } else {
            return FieldProviderResponse.NOT_HANDLED;
        }
    }

    /**
     * Values are merged into every existing mapping whose full property name is "<entity>.id", and
     * inheritedFromClass is cleared on each of them. A new equality mapping is appended only if no
     * such mapping exists.
     */
    private void addFilterMapping(AddSearchMappingRequest addSearchMappingRequest, BasicFieldMetadata fmd, List<FilterMapping> filterMappings, Class implClass, String entityName, List<String> filterValues) {
        boolean added = false;

        for (FilterMapping mapping : filterMappings) {
            if (mapping.getFullPropertyName().equals(entityName + ".id")) {
                if (mapping.getInheritedFromClass() != null) {
                    mapping.setInheritedFromClass(null);
                }
                addFilterValues(filterValues, mapping);
                added = true;
            }
        }

        if (!added) {
            FilterMapping filterMapping = new FilterMapping()
                    .withFullPropertyName(entityName + ".id")
                    .withDirectFilterValues(filterValues)
                    .withFieldPath(new FieldPath()
                            .withTargetProperty(entityName + ".id")
                    )
                    .withRestriction(new Restriction()
                            .withPredicateProvider(new EqPredicateProvider())
                    );
            filterMappings.add(filterMapping);
        }
    }

    /**
     * New ids go into the first non-empty list, filter values before direct filter values. If both
     * lists are empty, the new list is set as the filter values.
     */
    private void addFilterValues(List<String> filterValues, FilterMapping mapping) {
        boolean added = false;
        if (CollectionUtils.isNotEmpty(mapping.getFilterValues())) {
            mapping.getFilterValues().addAll(filterValues);
            added = true;
        } else if (CollectionUtils.isNotEmpty(mapping.getDirectFilterValues())) {
            mapping.getDirectFilterValues().addAll(filterValues);
            added = true;
        }
        if (!added) {
            mapping.setFilterValues(filterValues);
        }
    }

    @Override
    public int getOrder() {
        // Order value for this provider among field persistence providers.
        return 39800;
    }

    @Override
    protected boolean canHandleSearchMapping(AddSearchMappingRequest addSearchMappingRequest, List<FilterMapping> filterMappings) {
        // Only the REFERENCED_ENTITY:: prefix is checked here. The REFERENCED_FIELD:: marker is
        // not verified before the name is split.
        return StringUtils.startsWith(addSearchMappingRequest.getPropertyName(), REFERENCED_ENTITY);
    }

}
