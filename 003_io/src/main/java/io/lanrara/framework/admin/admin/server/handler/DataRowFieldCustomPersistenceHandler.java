/*
 * Serves an admin dynamic form for one data row of a custom entity: inspect builds property
 * metadata from the entity's field definitions, fetch loads the row's stored field values as an
 * Entity, and add and update validate the submitted properties and then write changed or new field
 * values. Each operation first finds the row id through getDataRowIdFromPersistencePackage, either
 * from the section crumbs or from custom criteria position 1. Field definitions are sorted by
 * field order into a single group, so metadata, field names and fetched properties all come out in
 * the same order. The DynamicEntityRetriever methods expose the same entity building to other
 * callers by row or by row id.
 */
package io.lanrara.framework.admin.admin.server.handler;

import io.lanrara.cms.entity.domain.CustomEntity;
import io.lanrara.cms.entity.domain.CustomEntityImpl;
import io.lanrara.cms.entity.domain.DataRow;
import io.lanrara.cms.entity.domain.DataRowImpl;
import io.lanrara.cms.entity.domain.FieldValue;
import io.lanrara.cms.entity.domain.FieldValueImpl;
import io.lanrara.cms.entity.service.CustomEntityService;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.ArrayUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.cms.admin.server.handler.DynamicFieldPersistenceHandlerHelper;
import org.dalnovan.cms.field.domain.FieldDefinition;
import org.dalnovan.cms.field.domain.FieldGroup;
import org.dalnovan.cms.field.domain.FieldGroupImpl;
import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.dto.ClassTree;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FieldMetadata;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.server.dao.DynamicEntityDao;
import org.dalnovan.openadmin.server.service.ValidationException;
import org.dalnovan.openadmin.server.service.handler.CustomPersistenceHandlerAdapter;
import org.dalnovan.openadmin.server.service.handler.DynamicEntityRetriever;
import org.dalnovan.openadmin.server.service.persistence.module.InspectHelper;
import org.dalnovan.openadmin.server.service.persistence.module.RecordHelper;
import org.dalnovan.openadmin.server.service.persistence.validation.EntityValidatorService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class DataRowFieldCustomPersistenceHandler extends CustomPersistenceHandlerAdapter implements DynamicEntityRetriever {

    @Autowired
    @Qualifier("blEntityValidatorService")
    protected EntityValidatorService entityValidatorService;

    @Autowired
    protected DynamicFieldPersistenceHandlerHelper dynamicFieldPersistenceHandlerHelper;

    @Resource(name="rcmCustomEntityService")
    protected CustomEntityService customEntityService;

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * Name of the extra property that carries the row's primary key; it is added only when
     * includeId is true.
     */
    private static final String ID_FIELD = "id";

    /**
     * Both conditions are required: the "ADMIN_CRITERIA_DATA_ROW" marker in the custom criteria
     * array and a "constructDynamicForm" key in the criteria map. Each canHandle override below
     * delegates here, so inspect, fetch, add and update are claimed or declined together.
     */
    protected boolean canHandle(PersistencePackage persistencePackage) {
        if (ArrayUtils.contains(persistencePackage.getCustomCriteria(), "ADMIN_CRITERIA_DATA_ROW") && MapUtils.isNotEmpty(persistencePackage.getCustomCriteriaMap()) && persistencePackage.getCustomCriteriaMap().containsKey("constructDynamicForm")) {
            return true;
        }

        return false;
    }

    @Override
    public Boolean canHandleInspect(PersistencePackage persistencePackage) {
        return canHandle(persistencePackage);
    }

    @Override
    public Boolean canHandleFetch(PersistencePackage persistencePackage) {
        return canHandle(persistencePackage);
    }

    @Override
    public Boolean canHandleAdd(PersistencePackage persistencePackage) {
        return canHandle(persistencePackage);
    }

    @Override
    public Boolean canHandleUpdate(PersistencePackage persistencePackage) {
        return canHandle(persistencePackage);
    }

    /**
     * Ceiling type is CustomEntity and the polymorphic tree holds only CustomEntityImpl. The
     * form's properties come from the helper applied to the sorted field groups, so the form
     * fields follow field order.
     */
    @Override
    public DynamicResultSet inspect(PersistencePackage persistencePackage, DynamicEntityDao dynamicEntityDao, InspectHelper helper) throws ServiceException {
        List<FieldGroup> fieldGroups = getFieldGroups(persistencePackage, dynamicEntityDao);
        ClassMetadata classMetadata = new ClassMetadata();
        classMetadata.setCeilingType(CustomEntity.class.getName());
        ClassTree classTree = new ClassTree(CustomEntityImpl.class.getName());
        classMetadata.setPolymorphicEntities(classTree);
        Property[] properties = dynamicFieldPersistenceHandlerHelper.buildDynamicPropertyList(fieldGroups, CustomEntity.class);
        classMetadata.setProperties(properties);
        return new DynamicResultSet(classMetadata);
    }

    @Override
    public DynamicResultSet fetch(PersistencePackage persistencePackage, CriteriaTransferObject cto, DynamicEntityDao dynamicEntityDao, RecordHelper helper)
            throws ServiceException {
        // With no row id, an empty Entity typed DataRowImpl is returned so the form renders blank.
        // Otherwise the row is loaded without dirty marks and foreign-key display values are
        // resolved. Any failure, including a non-numeric id, is wrapped in a ServiceException, and
        // the result always holds exactly one entity with a total of 1.
        String ceilingEntityFullyQualifiedClassname = persistencePackage.getCeilingEntityFullyQualifiedClassname();
        String dataRowId = getDataRowIdFromPersistencePackage(persistencePackage);
        Entity entity;

        if (dataRowId == null) {
            entity = new Entity(DataRowImpl.class.getName());
        } else {
            try {
                entity = fetchEntityBasedOnId(dataRowId, null);

                for (Property property : entity.getProperties()) {
                    setForeignKeyValue(dynamicEntityDao, property);
                }
            } catch (Exception e) {
                throw new ServiceException("Unable to perform fetch for entity: " + ceilingEntityFullyQualifiedClassname, e);
            }
        }

        return new DynamicResultSet(new Entity[]{entity}, 1);
    }

    @Override
    public Entity update(PersistencePackage persistencePackage, DynamicEntityDao dynamicEntityDao, RecordHelper helper) throws ServiceException {
        // Add and update share one path; for add with a blank row id, addOrUpdate returns the
        // submitted entity unchanged.
        return addOrUpdate(persistencePackage, dynamicEntityDao);
    }

    @Override
    public Entity add(PersistencePackage persistencePackage, DynamicEntityDao dynamicEntityDao, RecordHelper helper) throws ServiceException {
        return addOrUpdate(persistencePackage, dynamicEntityDao);
    }

    /**
     * Acts only on properties with a value and an owning class, which extractProperty sets from
     * the definition's additionalForeignKeyClass. The value is parsed as a Long id and looked up
     * in each polymorphic class under the owning class until one matches. If the match is an
     * AdminMainEntity, its main name becomes the display value. The owning class is then cleared
     * whether or not a match was found. A non-numeric value throws NumberFormatException, which
     * fetch wraps.
     */
    private void setForeignKeyValue(DynamicEntityDao dynamicEntityDao, Property property) throws ClassNotFoundException {
        if (StringUtils.isNotBlank(property.getValue()) && StringUtils.isNotBlank(property.getMetadata().getOwningClass())) {
            Class<?> clazz = Class.forName(property.getMetadata().getOwningClass());
            Class<?>[] lookupClasses = dynamicEntityDao.getAllPolymorphicEntitiesFromCeiling(clazz);
            Object owingEntity = null;
            for (Class<?> lookupClass : lookupClasses) {
                owingEntity = dynamicEntityDao.find(lookupClass, Long.valueOf(property.getValue()));
                if (owingEntity != null) break;
            }
            if (owingEntity != null && owingEntity instanceof AdminMainEntity) {
                property.setDisplayValue(((AdminMainEntity) owingEntity).getMainEntityName());
            }
            property.getMetadata().setOwningClass(null);
        }
    }


    /**
     * The first crumb whose identifier equals the DataRowImpl class name and whose section id is
     * not blank wins. For example, crumbs of (CustomEntityImpl, 4) and (DataRowImpl, 17) give
     * "17". Without such a crumb the id is read from custom criteria position 1, which requires at
     * least two criteria entries.
     */
    private String getDataRowIdFromPersistencePackage(PersistencePackage persistencePackage) {
        if (ArrayUtils.isNotEmpty(persistencePackage.getSectionCrumbs())) {
            for (SectionCrumb sc : persistencePackage.getSectionCrumbs()) {
                String sectionId = sc.getSectionId();
                String sectionIdentifier = sc.getSectionIdentifier();

                if (StringUtils.isNotBlank(sectionId) && StringUtils.equals(sectionIdentifier, DataRowImpl.class.getName())) {
                    return sectionId;
                }
            }
        }
        return persistencePackage.getCustomCriteria()[1];
    }

    /**
     * The field configs are copied into a new list, so sorting does not reorder the entity's own
     * collection. The sort is ascending by field order and stable, so orders 3, 1, 2 become 1, 2,
     * 3, and equal orders keep their input order. Exactly one group is returned, even when there
     * are no definitions.
     */
    protected List<FieldGroup> getFieldGroups(CustomEntity customEntity) {
        List<FieldGroup> fieldGroups = new ArrayList<>();
        List<FieldDefinition> fieldDefinitions = new ArrayList<>();
        fieldDefinitions.addAll(customEntity.getFieldConfigs());
        if (CollectionUtils.isNotEmpty(fieldDefinitions)) {
            Collections.sort(fieldDefinitions, Comparator.comparingInt(FieldDefinition::getFieldOrder));
        }

        FieldGroup fieldGroup = new FieldGroupImpl();
        fieldGroup.setFieldDefinitions(fieldDefinitions);

        fieldGroups.add(fieldGroup);

        return fieldGroups;
    }


    /**
     * When a row id is present, the custom entity comes from that row. Otherwise custom criteria
     * position 3 is parsed as the custom entity id, and a non-numeric value throws
     * NumberFormatException.
     */
    protected List<FieldGroup> getFieldGroups(PersistencePackage persistencePackage, DynamicEntityDao dynamicEntityDao) {
        String dataRowId = getDataRowIdFromPersistencePackage(persistencePackage);
        CustomEntity customEntity;
        if(dataRowId != null) {
            DataRow dataRow = customEntityService.findDataRowById(Long.valueOf(dataRowId));
            customEntity = dataRow.getCustomEntity();
        } else {
            String customEntityId = persistencePackage.getCustomCriteria()[3];
            customEntity = customEntityService.findCustomEntityById(Long.valueOf(customEntityId));
        }
        return getFieldGroups(customEntity);
    }

    /**
     * The order of steps matters. The row is refreshed, then validated, then merged, and then
     * reread with dirty markers. Because validation runs before any merge, a failing submission
     * writes nothing. ValidationException is rethrown as-is so field errors reach the caller;
     * every other failure is wrapped.
     */
    protected Entity addOrUpdate(PersistencePackage persistencePackage, DynamicEntityDao dynamicEntityDao) throws ServiceException {
        String ceilingEntityFullyQualifiedClassname = persistencePackage.getCeilingEntityFullyQualifiedClassname();
        try {
            String dataRowId = getDataRowIdFromPersistencePackage(persistencePackage);

            // A blank id means there is no row to write into, so nothing is persisted.
            if(StringUtils.isBlank(dataRowId)) {
                return persistencePackage.getEntity();
            }

            DataRow dataRow = customEntityService.findDataRowById(Long.valueOf(dataRowId));

            // Reloads persisted state so the dirty comparison below runs against stored values
            // rather than cached ones.
            dynamicEntityDao.refresh(dataRow);
            Map<String, FieldMetadata> fieldMetadata = getMetadata(dataRow);



            validate(persistencePackage, fieldMetadata);



            List<String> fieldNames = getFieldNames(dataRow);
            Map<String, FieldValue> fieldValues = dataRow.getFieldValues();
            List<String> dirtyFields = new ArrayList<>();
            Map<String, String> dirtyFieldValues = new HashMap<>();

            mergeFieldValues(persistencePackage, dynamicEntityDao, dataRow, fieldNames, fieldValues, dirtyFields, dirtyFieldValues);
            // Reloads the row through the service; the dirtyFields list marks which returned
            // properties changed.
            Entity entity = fetchEntityBasedOnId(dataRowId, dirtyFields);

            setOriginalValue(dirtyFieldValues, entity);

            return entity;
        } catch (ValidationException ve) {
            throw ve;
        } catch (Exception e) {
            throw new ServiceException("Unable to perform update for entity: " + ceilingEntityFullyQualifiedClassname, e);
        }
    }

    /**
     * For each changed field that already had a stored value, the previous value is set as both
     * the original value and the original display value. Newly created field values are not in the
     * map, so they get no originals. The keys are field-definition names, and extractProperties
     * builds a property for each of those names.
     */
    private void setOriginalValue(Map<String, String> dirtyFieldValues, Entity entity) {
        for (Map.Entry<String, String> entry : dirtyFieldValues.entrySet()) {
            entity.getPMap().get(entry.getKey()).setOriginalValue(entry.getValue());
            entity.getPMap().get(entry.getKey()).setOriginalDisplayValue(entry.getValue());
        }
    }

    /**
     * Only submitted properties whose names match a field definition are considered, so the
     * submitted id property is skipped. Existing values are compared null-safely. For example,
     * stored "red" and submitted "blue" is dirty, so "red" is recorded, the value is set to "blue"
     * and merged. A missing value becomes a new FieldValueImpl linked to the row, persisted and
     * marked dirty, even when the submitted value is empty.
     */
    private void mergeFieldValues(PersistencePackage persistencePackage, DynamicEntityDao dynamicEntityDao, DataRow dataRow, List<String> fieldNames, Map<String, FieldValue> fieldValues, List<String> dirtyFields, Map<String, String> dirtyFieldValues) {
        for (Property property : persistencePackage.getEntity().getProperties()) {
            if (fieldNames.contains(property.getName())) {
                String name = property.getName();
                FieldValue fieldValue = fieldValues.get(name);
                if (fieldValue != null) {
                    boolean isDirty = !StringUtils.equals(property.getValue(), fieldValue.getValue());
                    if (isDirty) {
                        dirtyFields.add(name);
                        dirtyFieldValues.put(name, fieldValue.getValue());
                        fieldValue.setValue(property.getValue());
                        dynamicEntityDao.merge(fieldValue);
                    }
                } else {
                    fieldValue = new FieldValueImpl();
                    fieldValue.setName(name);
                    fieldValue.setValue(property.getValue());
                    fieldValue.setDataRow(dataRow);
                    dynamicEntityDao.persist(fieldValue);
                    dirtyFields.add(name);
                }
            }
        }
    }

    /**
     * The validator records failures on the submitted entity instead of throwing. The failure flag
     * is therefore checked here and turned into a ValidationException that carries the entity and
     * its errors.
     */
    private void validate(PersistencePackage persistencePackage, Map<String, FieldMetadata> fieldMetadata) throws ValidationException {
        entityValidatorService.validate(persistencePackage.getEntity(), null, fieldMetadata, null, true);
        if (persistencePackage.getEntity().isValidationFailure()) {
            throw new ValidationException(persistencePackage.getEntity(), "DataRow fields validation has failed.");
        }
    }

    /**
     * Builds the same property list as inspect, with every property's tab forced to "Tab_General".
     * The metadata is keyed by property name, so a repeated name keeps the last metadata built.
     */
    private Map<String, FieldMetadata> getMetadata(DataRow dataRow) {
        Map<String, FieldMetadata> fieldMetadata = new HashMap<>();
        Property[] properties = dynamicFieldPersistenceHandlerHelper.buildDynamicPropertyList(getFieldGroups(dataRow.getCustomEntity()), CustomEntity.class);
        for (Property property : properties) {
            property.getMetadata().setTab("Tab_General");
            fieldMetadata.put(property.getName(), property.getMetadata());
        }
        return fieldMetadata;
    }

    /**
     * Names come out in field order. Duplicates are kept, and the contains check in
     * mergeFieldValues scans this list linearly.
     */
    private List<String> getFieldNames(DataRow dataRow) {
        List<String> fieldNames = new ArrayList<>();
        for (FieldGroup fieldGroup : getFieldGroups(dataRow.getCustomEntity())) {
            for (FieldDefinition fieldDefinition : fieldGroup.getFieldDefinitions()) {
                fieldNames.add(fieldDefinition.getName());
            }
        }
        return fieldNames;
    }

    /**
     * The root must be a DataRow, or the cast throws ClassCastException. The type is set to
     * CustomEntityImpl to match the polymorphic tree that inspect reports.
     */
    @Override
    public Entity fetchDynamicEntity(Serializable root, List<String> dirtyFields, boolean includeId) throws Exception {
        DataRow dataRow = (DataRow)root;

        Entity entity = new Entity();

        entity.setType(ArrayUtil.make(CustomEntityImpl.class.getName()));
        Map<String, FieldValue> fieldValues = ((DataRow) root).getFieldValues();
        List<Property> properties = new ArrayList<>();

        extractProperties(dirtyFields, dataRow, fieldValues, properties, includeId);

        entity.setProperties(properties.toArray(new Property[0]));
        return entity;
    }

    /**
     * Produces one property per field definition, in sorted order, with the id property appended
     * last when requested.
     */
    private void extractProperties(List<String> dirtyFields, DataRow dataRow, Map<String, FieldValue> fieldValues, List<Property> properties, boolean includeId) {
        for (FieldGroup fieldGroup : getFieldGroups(dataRow.getCustomEntity())) {
            for (FieldDefinition fieldDefinition : fieldGroup.getFieldDefinitions()) {
                Property property = extractProperty(fieldDefinition, fieldValues, dirtyFields);
                properties.add(property);
            }
        }

        extractIdProperty(dataRow, includeId, properties);
    }

    private void extractIdProperty(DataRow dataRow, boolean includeId, List<Property> properties) {
        if(includeId) {
            Property property = new Property();
            property.setName(ID_FIELD);
            property.setValue(String.valueOf(dataRow.getId()));
            properties.add(property);
        }
    }

    /**
     * A field with no stored value gets an empty string rather than no value. A property is marked
     * dirty only when its name appears in dirtyFields. The foreign-key class is copied into the
     * owning class so that fetch can later resolve a display name through setForeignKeyValue.
     */
    protected Property extractProperty(FieldDefinition fieldDefinition, Map<String, FieldValue> fieldValues, List<String> dirtyFields) {
        Property property = new Property();
        String name = fieldDefinition.getName();
        property.setName(name);
        if (MapUtils.isNotEmpty(fieldValues) && fieldValues.containsKey(name)) {
            property.setValue(fieldValues.get(name).getValue());
        } else {
            property.setValue("");
        }
        if (CollectionUtils.isNotEmpty(dirtyFields) && CollectionUtils.containsAny(dirtyFields, name)) {
            property.setIsDirty(true);
        }
        if (StringUtils.isNotBlank(fieldDefinition.getAdditionalForeignKeyClass())) {
            property.getMetadata().setOwningClass(fieldDefinition.getAdditionalForeignKeyClass());
        }
        return property;
    }

    /**
     * Loads by numeric id and always includes the id property; a non-numeric id throws
     * NumberFormatException.
     */
    @Override
    public Entity fetchEntityBasedOnId(String dataRowId, List<String> dirtyFields) throws Exception {
        DataRow dataRow = customEntityService.findDataRowById(Long.valueOf(dataRowId));
        return fetchDynamicEntity(dataRow, dirtyFields, true);
    }

    /**
     * Reports the DataRow interface name, not the implementation class.
     */
    @Override
    public String getFieldContainerClassName() {
        return DataRow.class.getName();
    }

}
