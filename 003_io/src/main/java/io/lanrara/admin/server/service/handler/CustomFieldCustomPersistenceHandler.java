/*
 * Keeps custom field records and their search facets in step while the admin saves or deletes
 * fields. Add and update first validate the facet inputs and return the submitted entity with
 * errors if validation fails. Otherwise they clear the metadata and field caches, let the basic
 * persistence module save the record, and then create or toggle a matching search facet. Remove
 * clears the caches and unregisters the facet before the basic module deletes the field. Facets
 * are keyed by the field name with the prefix custom|| and are handled only for product or SKU
 * target entities.
 */
package io.lanrara.admin.server.service.handler;

import io.lanrara.cms.field.domain.CustomField;
import io.lanrara.cms.field.domain.dto.CachedContext;
import io.lanrara.cms.field.domain.type.CustomFieldTargetEntityType;
import io.lanrara.cms.field.domain.type.CustomFieldType;
import io.lanrara.cms.field.service.CustomFieldService;
import io.lanrara.common.util.BooleanUtil;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.core.search.service.SearchFacetService;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.presentation.client.OperationType;
import org.dalnovan.core.search.domain.FieldEntityType;
import org.dalnovan.core.search.domain.SearchFacet;
import org.dalnovan.core.search.domain.solr.FieldType;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.dao.DynamicEntityDao;
import org.dalnovan.openadmin.server.service.handler.CustomPersistenceHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.module.RecordHelper;
import org.springframework.stereotype.Component;

@Component("rcmCustomFieldCustomPersistenceHandler")
public class CustomFieldCustomPersistenceHandler extends CustomPersistenceHandlerAdapter {

    @Resource(name = "rcmSearchFacetService")
    protected SearchFacetService searchFacetService;

    @Resource(name = "rcmCustomFieldService")
    protected CustomFieldService customFieldService;

    @Override
    public Boolean canHandleAdd(PersistencePackage persistencePackage) {
        return canHandle(persistencePackage);
    }

    @Override
    public Boolean canHandleUpdate(PersistencePackage persistencePackage) {
        return canHandle(persistencePackage);
    }

    @Override
    public Boolean canHandleRemove(PersistencePackage persistencePackage) {
        return canHandle(persistencePackage);
    }

    /**
     * Returns false when the ceiling class name is null, and otherwise matches only the
     * CustomField class name.
     */
    protected Boolean canHandle(PersistencePackage persistencePackage) {
        if (persistencePackage.getCeilingEntityFullyQualifiedClassname() != null) {
            return persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(CustomField.class.getName());
        } else {
            return false;
        }
    }


    @Override
    public Entity add(PersistencePackage persistencePackage, DynamicEntityDao dynamicEntityDao, RecordHelper helper) throws ServiceException {
        // A true result means a validation error was added, so the unsaved entity is returned with
        // it and neither the caches nor storage are touched.
        if (validateSearchFacetInputValues(persistencePackage)) return persistencePackage.getEntity();

        evictAllCachedFieldData(persistencePackage, dynamicEntityDao);

        // Eviction runs before the basic module saves, and facet registration reads the values of
        // the entity the module returns.
        Entity entity = helper.getCompatibleModule(OperationType.BASIC).add(persistencePackage);
        registerSearchFacetIfNeeded(entity);
        return entity;
    }


    @Override
    public Entity update(PersistencePackage persistencePackage, DynamicEntityDao dynamicEntityDao, RecordHelper helper) throws ServiceException {
        if (validateSearchFacetInputValues(persistencePackage)) return persistencePackage.getEntity();

        evictAllCachedFieldData(persistencePackage, dynamicEntityDao);

        Entity entity = helper.getCompatibleModule(OperationType.BASIC).update(persistencePackage);
        registerSearchFacetIfNeeded(entity);
        return entity;
    }

    /**
     * 검색필터 사용 설정이 되어있는 경우 Abbreviation 는 반드시 입력값이 필요하기 때문에 이를 검사
     * 또한 입력된 Abbreviation의 경우 중복되서는 않되기 때문에 이를 검사
     */
    private boolean validateSearchFacetInputValues(PersistencePackage persistencePackage) {
        // Checks run only when searchFacet is present and parses as true; a missing or unparsable
        // value counts as false. The method returns true as soon as one error has been added to
        // the entity, and false when none was added.
        Property searchFacet = persistencePackage.findProperty("searchFacet");
        if(searchFacet != null && BooleanUtil.getBooleanValue(searchFacet.getValue(), false)) {
            Property abbreviation = persistencePackage.findProperty("abbreviation");
            String abbreviationValue = abbreviation.getValue();
            if(StringUtils.isEmpty(abbreviationValue)) {

                persistencePackage.getEntity().addValidationError("abbreviation", "error.message.field.required");
                return true;
            }
            CustomField field = customFieldService.findCustomFieldByAbbreviation(abbreviationValue);
            if(field != null) {
                Property name = persistencePackage.findProperty("name");
                // A field found with the same name is treated as the record being edited. For
                // example, editing field color with abbreviation clr finds itself and passes,
                // while a new field size reusing clr is rejected.
                if(!field.getName().equals(name.getValue())) {
                    persistencePackage.getEntity().addValidationError("abbreviation", "admin.message.error.duplicated.key");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 검색필터 SearchFacet 사용 설정이 되어있는 경우 SearchFacet를 설정해줌.
     * 단, targetEntity가 Product 또는 SKU 인 경우만 등록되야 함.
     * 검색필터 SearchFacet의 CanonicalKey는 접두사로 custom||를 붙여 준다.
     */
    private void registerSearchFacetIfNeeded(Entity entity) {
        Property p = entity.findProperty("searchFacet");
        Property targetEntity = entity.findProperty("targetEntity");
        Property propertyName = entity.findProperty("name");
        // Nothing happens unless searchFacet, targetEntity and name are all present on the saved
        // entity.
        if(p != null && targetEntity != null && propertyName != null) {
            String targetEntityValue = targetEntity.getValue();
            String propertyNameValue = propertyName.getValue();
            // The target entity value is mapped to its friendly type, which must equal the product
            // or SKU field entity type. The same friendly string then selects the FieldEntityType
            // used for the lookup.
            CustomFieldTargetEntityType entityType = EnumTypeUtil.getEnumType(CustomFieldTargetEntityType.class, targetEntityValue);
            String entityTypeValue = entityType.getFriendlyType();
            if ((StringUtils.equalsAny(entityTypeValue, FieldEntityType.PRODUCT.getType(), FieldEntityType.SKU.getType()) && StringUtils.isNotEmpty(propertyNameValue))) {
                // For a field named color the facet key becomes custom||color, the same key
                // removeRegisteredSearchFacet builds.
                propertyNameValue = "custom||" + propertyNameValue;
                FieldEntityType fieldEntityType = EnumTypeUtil.getEnumType(FieldEntityType.class, entityTypeValue);
                SearchFacet searchFacet = searchFacetService.findSearchFacet(fieldEntityType, propertyNameValue);
                boolean useSearchFacet = BooleanUtil.getBooleanValue(p.getValue(), false);
                // An existing facet has its active flag set to follow searchFacet and is saved
                // either way, so turning the option off deactivates the facet rather than deleting
                // it.
                if (searchFacet != null) {
                        searchFacet.setActive(useSearchFacet);
                        searchFacetService.save(searchFacet);
                } else {
                    // A new facet is created only when the flag is on; with no facet and the flag
                    // off, nothing is done.
                    if (useSearchFacet) {
                        Property fieldType = entity.findProperty("fieldType");
                        Property friendlyName = entity.findProperty("friendlyName");
                        Property abbreviation = entity.findProperty("abbreviation");

                        // defaultString substitutes the prefixed key only when the friendly name
                        // is null, so an empty string is kept.
                        String friendlyNameValue = StringUtils.defaultString(friendlyName.getValue(), propertyNameValue);
                        String abbreviationValue = abbreviation.getValue();

                        // An unrecognised field type falls back to STRING before its search field
                        // type is mapped to the search FieldType.
                        CustomFieldType customFieldType = EnumTypeUtil.getEnumType(CustomFieldType.class, fieldType.getValue(), CustomFieldType.STRING);
                        FieldType searchFieldType = EnumTypeUtil.getEnumType(FieldType.class, customFieldType.getSearchFieldType());

                        searchFacetService.createAndSaveSearchFacet(propertyNameValue, fieldEntityType, searchFieldType, friendlyNameValue, abbreviationValue);
                    }
                }
            }
        }
    }

    @Override
    public void remove(PersistencePackage persistencePackage, DynamicEntityDao dynamicEntityDao, RecordHelper helper) throws ServiceException {
        // The facet is removed before the basic module deletes the field, because the lookup loads
        // the stored field by id to get its name and target entity.
        evictAllCachedFieldData(persistencePackage, dynamicEntityDao);
        removeRegisteredSearchFacet(persistencePackage);

        helper.getCompatibleModule(OperationType.BASIC).remove(persistencePackage);
    }

    /**
     *
     * 삭제하려고하는 맞춤항목이 SearchFacet이 설정된 상태라면
     * 맞춤항목과 연관된 SearchFacet를 찾아서 등록을 해제해 줌
     */
    private void removeRegisteredSearchFacet(PersistencePackage persistencePackage) {
        // Without an id in the property map nothing is unregistered. The stored field, not the
        // submitted values, decides whether a facet exists and which key it has.
        if( persistencePackage.getPMap().containsKey("id")){

            String idValue = persistencePackage.getPMap().get("id").getValue();
            CustomField customField = customFieldService.findCustomFieldById(Long.valueOf(idValue));
            if(customField.isSearchFacet()) {
                String entityType = customField.getTargetEntity();
                // registered facets use the "custom||" prefixed key
                String propertyName = "custom||" + customField.getName();

                // The target entity goes through its friendly type to FieldEntityType, the same
                // mapping used at registration; if no facet is found, nothing is removed.
                SearchFacet searchFacet = searchFacetService.findSearchFacet(EnumTypeUtil.getEnumType(FieldEntityType.class,
                        EnumTypeUtil.getEnumType(CustomFieldTargetEntityType.class, entityType).getFriendlyType()), propertyName);
                if(searchFacet != null) {
                    searchFacetService.remove(searchFacet);
                }

            }
        }
    }


    private void evictAllCachedFieldData(PersistencePackage persistencePackage, DynamicEntityDao dynamicEntityDao) {
        try {
            // Only the first targetEntity property triggers eviction: the DAO metadata cache is
            // cleared and CachedContext is evicted for that target value.
            boolean evicted = false;
            for (Property property: persistencePackage.getPMap().values()) {
                if (property.getName().equals("targetEntity")) {
                    dynamicEntityDao.clearMetadataCache();
                    CachedContext.evict(property.getValue());
                    evicted = true;
                    break;
                }
            }
            // Any exception here, including the one raised when no targetEntity property was sent,
            // is passed to ExceptionUtil.printStackTrace and not rethrown, so the calling add,
            // update or remove carries on.
            if (!evicted) {
                throw new ServiceException("CustomField Cache Context 가 초기화 되지 않았습니다.");
            }
        } catch (Exception e) {
            ExceptionUtil.printStackTrace(e);
        }
    }

}
