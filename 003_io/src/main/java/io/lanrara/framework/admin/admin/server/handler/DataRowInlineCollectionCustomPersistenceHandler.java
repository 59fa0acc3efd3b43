/*
 * Serves admin inspect, fetch, add and update requests for data rows of a custom entity, whose
 * fields are defined per custom entity and stored as name/value FieldValue records on each row.
 * Inspect combines the static DataRow properties with dynamic properties built from the custom
 * entity's field definitions. Fetch turns the request criteria into filters, gets the matching row
 * ids from the custom entity service and builds one Entity per id through fetchEntity. Add and
 * update both run addOrUpdate, which validates the submitted entity, merges changed values into
 * FieldValue records and then reads the row back with dirty flags and original values set. The row
 * id travels in a section crumb whose identifier is the DataRowImpl class name, and fetchEntity
 * builds such a crumb itself so that inspect can find the custom entity from the row.
 */
package io.lanrara.framework.admin.admin.server.handler;

import io.lanrara.cms.entity.domain.CustomEntity;
import io.lanrara.cms.entity.domain.DataRow;
import io.lanrara.cms.entity.domain.DataRowImpl;
import io.lanrara.cms.entity.domain.FieldValue;
import io.lanrara.cms.entity.domain.FieldValueImpl;
import io.lanrara.cms.entity.service.CustomEntityService;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.Arrays;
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
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.dto.ClassTree;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FieldMetadata;
import org.dalnovan.openadmin.dto.FilterAndSortCriteria;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.server.dao.DynamicEntityDao;
import org.dalnovan.openadmin.server.domain.PersistencePackageRequest;
import org.dalnovan.openadmin.server.service.AdminEntityService;
import org.dalnovan.openadmin.server.service.ValidationException;
import org.dalnovan.openadmin.server.service.handler.CustomPersistenceHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.module.InspectHelper;
import org.dalnovan.openadmin.server.service.persistence.module.RecordHelper;
import org.dalnovan.openadmin.server.service.persistence.validation.EntityValidatorService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Every canHandle* method returns the same canHandle result, so this handler claims inspect,
 * fetch, add, update and remove for a request together or not at all.
 */
@Component
public class DataRowInlineCollectionCustomPersistenceHandler extends CustomPersistenceHandlerAdapter {

    /**
     * Used by validate against metadata built from the row's field definitions, not the static
     * DataRow metadata.
     */
    @Autowired
    @Qualifier("blEntityValidatorService")
    protected EntityValidatorService entityValidatorService;

    /**
     * Turns field groups into Property arrays; used by inspect for the class metadata and by
     * getMetadata for validation.
     */
    @Autowired
    protected DynamicFieldPersistenceHandlerHelper dynamicFieldPersistenceHandlerHelper;

    @Resource(name = "rcmCustomEntityService")
    protected CustomEntityService customEntityService;

    @Resource(name = "blAdminEntityService")
    protected AdminEntityService adminEntityService;

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * Name of the property that extractIdProperty appends after all the dynamic field properties.
     */
    private static final String ID_FIELD = "id";

    /**
     * A request matches when its custom criteria hold both ADMIN_CRITERIA_DATA_ROW and
     * DATA_ROW_INLINE_COLLECTION, or ADMIN_CRITERIA_DATA_ROW alone with PAGE_TYPE equal to "LIST".
     * For example, ADMIN_CRITERIA_DATA_ROW with PAGE_TYPE "list" gives false, because the
     * comparison is case-sensitive.
     */
    protected boolean canHandle(PersistencePackage persistencePackage) {
        boolean canHandle = ArrayUtils.contains(persistencePackage.getCustomCriteria(), "ADMIN_CRITERIA_DATA_ROW")
                && ArrayUtils.contains(persistencePackage.getCustomCriteria(), "DATA_ROW_INLINE_COLLECTION");
        if (canHandle) {
            return true;
        }
        // data row list pages are handled here as well
        if (ArrayUtils.contains(persistencePackage.getCustomCriteria(), "ADMIN_CRITERIA_DATA_ROW")) {
            // StringUtils.equals is null-safe, so a request with no PAGE_TYPE entry is simply not
            // handled.
            return StringUtils.equals(persistencePackage.getCustomCriteriaMap().get("PAGE_TYPE"), "LIST");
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

    @Override
    public Boolean canHandleRemove(PersistencePackage persistencePackage) {
        return canHandle(persistencePackage);
    }

    /**
     * Builds metadata only and no records. The dynamic properties follow the static DataRow
     * properties, and only DataRowImpl is offered as the polymorphic type.
     */
    @Override
    public DynamicResultSet inspect(PersistencePackage persistencePackage, DynamicEntityDao dynamicEntityDao, InspectHelper helper) throws ServiceException {
        // Needs either a DataRowImpl section crumb or a customEntity.id custom criterion,
        // otherwise Long.valueOf(null) throws NumberFormatException.
        List<FieldGroup> fieldGroups = getFieldGroups(persistencePackage, dynamicEntityDao);
        ClassMetadata classMetadata = new ClassMetadata();
        classMetadata.setCeilingType(DataRow.class.getName());
        ClassTree classTree = new ClassTree(DataRowImpl.class.getName());
        classMetadata.setPolymorphicEntities(classTree);

        //get fields
        PersistencePackageRequest ppr = PersistencePackageRequest.standard()
                .withCeilingEntityClassname(DataRow.class.getName());
        // Static DataRow properties come from the standard admin metadata pipeline.
        ClassMetadata cmd = adminEntityService.getClassMetadata(ppr).getDynamicResultSet().getClassMetaData();
        List<Property> props = new ArrayList<>(Arrays.asList(cmd.getProperties()));
        // The single field group from getFieldGroups yields one property per field definition, in
        // field order.
        Property[] properties = dynamicFieldPersistenceHandlerHelper.buildDynamicPropertyList(fieldGroups, DataRow.class);
        props.addAll(Arrays.asList(properties));
        classMetadata.setProperties(props.toArray(new Property[0]));

        return new DynamicResultSet(classMetadata);
    }



    @Override
    public DynamicResultSet fetch(PersistencePackage persistencePackage, CriteriaTransferObject cto, DynamicEntityDao dynamicEntityDao, RecordHelper helper) throws ServiceException {
        // Kept outside the try block so the wrapped ServiceException can name the entity.
        String ceilingEntityFullyQualifiedClassname = persistencePackage.getCeilingEntityFullyQualifiedClassname();
        try {
            //look up by FK
            String lookupFieldName = null;
            String lookupFieldValue = null;
            // Only the first filter value of each criterion is used; the name and value pair is a
            // single lookup on stored field values.
            if (cto.getCriteriaMap().containsKey("fieldValues.name")) {
                lookupFieldName = cto.getCriteriaMap().get("fieldValues.name").getFilterValues().get(0);
            }
            if (cto.getCriteriaMap().containsKey("fieldValues.value")) {
                lookupFieldValue = cto.getCriteriaMap().get("fieldValues.value").getFilterValues().get(0);
            }

            //get customEntityId to get fields;
            String customEntityId = null;
            // This criterion is required: without it Long.valueOf(null) below throws, and the
            // catch turns that into a ServiceException.
            if (cto.getCriteriaMap().containsKey("customEntity.id")) {
                customEntityId = cto.getCriteriaMap().get("customEntity.id").getFilterValues().get(0);
            }
            if (customEntityId != null) {
                // Added in key=value form so that the inspect call below, which has no data row
                // crumb here, can read the custom entity id from the custom criteria map.
                persistencePackage.addCustomCriteria("customEntity.id=" + customEntityId);
            }

            //get fields
            DynamicResultSet drs = this.inspect(persistencePackage, dynamicEntityDao, null);

            // add lookup field name and values
            Map<String, String> fieldValues = new HashMap<>();
            // The lookup pair is only used when both the name and the value are non-empty.
            if (StringUtils.isNotEmpty(lookupFieldName) && StringUtils.isNotEmpty(lookupFieldValue)) {
                fieldValues.put(lookupFieldName, lookupFieldValue);
            }
            Map<String, String> filterValues = new HashMap<>();

            //add other fields to fetch.
            for (FilterAndSortCriteria fasc : cto.getCriteriaMap().values()) {
                // Only criteria that name a property of the inspected metadata (static or dynamic)
                // and carry at least one value become filters. The lookup criteria above are also
                // skipped here unless they happen to name a property.
                if (CollectionUtils.isNotEmpty(fasc.getFilterValues()) && drs.getClassMetaData().getPMap().containsKey(fasc.getPropertyId())) {
                    //only basic fields become filter values; foreign key fields are filtered by their id
                    if (drs.getClassMetaData().getPMap().get(fasc.getPropertyId()).getMetadata() instanceof BasicFieldMetadata) {
                        BasicFieldMetadata fmd = (BasicFieldMetadata) drs.getClassMetaData().getPMap().get(fasc.getPropertyId()).getMetadata();
                        String filterName = fasc.getPropertyId();
                        // For example, a foreign key field "country" filtered by "7" becomes
                        // "country.id" mapped to "7", while a basic field "name" filtered by
                        // "Acme" stays "name" mapped to "Acme".
                        if (fmd.getFieldType().equals(SupportedFieldType.ADDITIONAL_FOREIGN_KEY)) {
                            filterName = filterName + ".id";
                        }
                        filterValues.put(filterName, fasc.getFilterValues().get(0));
                    }
                }
            }
            List<Long> dataRows = customEntityService.getAllDataRowIds(Long.valueOf(customEntityId), fieldValues, filterValues);
            if (CollectionUtils.isEmpty(dataRows)) {
                // No matching rows gives an empty result with a total count of 0.
                return new DynamicResultSet(new Entity[0], 0);
            }
            List<Entity> entities = new ArrayList<>();
            for (Long row : dataRows) {
                // Passing the already inspected metadata lets fetchEntity skip its own inspect;
                // null dirty fields means no property is flagged dirty.
                Entity entity = fetchEntity(dynamicEntityDao, drs.getClassMetaData(), row, null, true);
                entities.add(entity);
            }
            // The total count is the number of rows built here; this method does no paging.
            return new DynamicResultSet(entities.toArray(new Entity[0]), entities.size());
        } catch (Exception e) {
            // Any failure, including a missing custom entity id, is printed and then wrapped.
            ExceptionUtil.printStackTrace(e);
            throw new ServiceException("Unable to perform fetch for entity: " + ceilingEntityFullyQualifiedClassname, e);
        }
    }

    @Override
    public Entity update(PersistencePackage persistencePackage, DynamicEntityDao dynamicEntityDao, RecordHelper helper) throws ServiceException {
        return addOrUpdate(persistencePackage, dynamicEntityDao);
    }

    @Override
    public Entity add(PersistencePackage persistencePackage, DynamicEntityDao dynamicEntityDao, RecordHelper helper) throws ServiceException {
        return addOrUpdate(persistencePackage, dynamicEntityDao);
    }

    @Override
    public void remove(PersistencePackage persistencePackage, DynamicEntityDao dynamicEntityDao, RecordHelper helper) throws ServiceException {
        // Removal uses the adapter's default behaviour; none of the field value handling here
        // applies.
        super.remove(persistencePackage, dynamicEntityDao, helper);
    }


    /**
     * set the property display value to the main entity name of the referenced entity, which is looked up among the
     * polymorphic entities of the class given in the owning class attribute. The owning class is cleared afterwards.
     */
    private void setForeignKeyValue(DynamicEntityDao dynamicEntityDao, Property property) {
        // The owning class holds the foreign key class that extractProperty copied from the field
        // definition, and the value is read as the referenced id. Polymorphic classes are tried in
        // order and the first hit wins.
        if (StringUtils.isNotBlank(property.getValue()) && StringUtils.isNotBlank(property.getMetadata().getOwningClass())) {
            try {
                Class<?> clazz = Class.forName(property.getMetadata().getOwningClass());
                Class<?>[] lookupClasses = dynamicEntityDao.getAllPolymorphicEntitiesFromCeiling(clazz);
                Object owingEntity = null;
                for (Class<?> lookupClass : lookupClasses) {
                    // A value that does not parse as a Long throws here; the catch prints it and
                    // the owning class is then left set.
                    owingEntity = dynamicEntityDao.find(lookupClass, Long.valueOf(property.getValue()));
                    if (owingEntity != null) {
                        break;
                    }
                }
                // A referenced entity that is not an AdminMainEntity leaves the display value
                // unset.
                if (owingEntity != null && owingEntity instanceof AdminMainEntity) {
                    property.setDisplayValue(((AdminMainEntity) owingEntity).getMainEntityName());
                }
                // Reached after a completed lookup whether or not a display value was found.
                property.getMetadata().setOwningClass(null);
            } catch (Exception e) {
                ExceptionUtil.printStackTrace(e);
            }
        }
    }

    /**
     * get data row's id, the data row id is set in the sectionId.
     */
    private String getDataRowIdFromPersistencePackage(PersistencePackage persistencePackage) {
        // Returns the id of the first crumb with a non-blank id whose identifier is the
        // DataRowImpl class name, or null when there is none.
        String dataRowId = null;
        if (ArrayUtils.isNotEmpty(persistencePackage.getSectionCrumbs())) {
            for (SectionCrumb sc : persistencePackage.getSectionCrumbs()) {
                String sectionId = sc.getSectionId();
                String sectionIdentifier = sc.getSectionIdentifier();
                if (StringUtils.isNotBlank(sectionId) && StringUtils.equals(sectionIdentifier, DataRowImpl.class.getName())) {
                    dataRowId = sectionId;
                    break;
                }
            }
        }
        return dataRowId;
    }

    /**
     * convert field to field group.
     */
    protected List<FieldGroup> getFieldGroups(CustomEntity customEntity) {
        // Always returns exactly one group, even when the custom entity has no field configs.
        List<FieldGroup> fieldGroups = new ArrayList<>();
        List<FieldDefinition> fieldDefinitions = new ArrayList<>();
        // Copied into a new list so that sorting does not reorder the custom entity's own
        // collection.
        fieldDefinitions.addAll(customEntity.getFieldConfigs());
        if (CollectionUtils.isNotEmpty(fieldDefinitions)) {
            // Sorted ascending by field order; for example, orders 3, 1, 2 come out as 1, 2, 3,
            // and that order carries into inspect, getFieldNames and extractProperties.
            Collections.sort(fieldDefinitions, Comparator.comparingInt(FieldDefinition::getFieldOrder));
        }
        //create a dummy field group object.
        FieldGroup fieldGroup = new FieldGroupImpl();
        fieldGroup.setFieldDefinitions(fieldDefinitions);
        fieldGroups.add(fieldGroup);
        return fieldGroups;
    }

    protected List<FieldGroup> getFieldGroups(PersistencePackage persistencePackage, DynamicEntityDao dynamicEntityDao) {
        // get Custom entity object
        CustomEntity customEntity = null;
        // A data row crumb takes precedence over the customEntity.id criterion.
        String dataRowId = getDataRowIdFromPersistencePackage(persistencePackage);
        if (dataRowId != null) {
            //get customEntity from Data Row.
            DataRow dataRow = customEntityService.findDataRowById(Long.valueOf(dataRowId));
            customEntity = dataRow.getCustomEntity();
        } else {
            //get customEntity by ID
            String customEntityId = persistencePackage.getCustomCriteriaMap().get("customEntity.id");
            customEntity = customEntityService.findCustomEntityById(Long.valueOf(customEntityId));
        }

        return getFieldGroups(customEntity);
    }

    protected Entity addOrUpdate(PersistencePackage persistencePackage, DynamicEntityDao dynamicEntityDao) throws ServiceException {
        String ceilingEntityFullyQualifiedClassname = persistencePackage.getCeilingEntityFullyQualifiedClassname();
        try {
            // Add and update both need the row id from a crumb, so the row must already exist.
            String dataRowId = getDataRowIdFromPersistencePackage(persistencePackage);
            // With no row id, nothing is validated or persisted, and the submitted entity is
            // returned as it was.
            if (StringUtils.isBlank(dataRowId)) {
                //if dataRow id is null, nothing need to modify.
                return persistencePackage.getEntity();
            }
            DataRow dataRow = customEntityService.findDataRowById(Long.valueOf(dataRowId));
            // refresh the data row entity object before reading its field values.
            dynamicEntityDao.refresh(dataRow);

            //get field metadata for validation
            Map<String, FieldMetadata> fieldMetadata = getMetadata(dataRow);

            //validate the submitted entity against the field metadata.
            validate(persistencePackage, fieldMetadata);

            //merge field values
            List<String> fieldNames = getFieldNames(dataRow);
            Map<String, FieldValue> fieldValues = dataRow.getFieldValues();
            List<String> dirtyFields = new ArrayList<>();
            Map<String, String> dirtyFieldValues = new HashMap<>();
            // Fills dirtyFields with every changed or created field name, and fills
            // dirtyFieldValues with the previous values of changed fields only.
            mergeFieldValues(persistencePackage, dynamicEntityDao, dataRow, fieldNames, fieldValues, dirtyFields, dirtyFieldValues);
            // Null metadata makes fetchEntity run inspect through the crumb it builds from this
            // row id.
            Entity entity = fetchEntity(dynamicEntityDao, null, Long.valueOf(dataRowId), dirtyFields, true);
            setOriginalValue(dirtyFieldValues, entity);

            return entity;
        } catch (ValidationException ve) {
            // Rethrown unwrapped so that field errors reach the caller; any other failure is
            // wrapped.
            throw ve;
        } catch (Exception ex) {
            throw new ServiceException("Unable to perform update for entity: " + ceilingEntityFullyQualifiedClassname, ex);
        }
    }

    /**
     * Both the original value and the original display value become the stored value from before
     * the merge. Fields that were newly created are absent from the map and get no original value.
     */
    private void setOriginalValue(Map<String, String> dirtyFieldValues, Entity entity) {
        for (Map.Entry<String, String> entry : dirtyFieldValues.entrySet()) {
            entity.getPMap().get(entry.getKey()).setOriginalValue(entry.getValue());
            entity.getPMap().get(entry.getKey()).setOriginalDisplayValue(entry.getValue());
        }
    }

    /**
     * Only submitted properties named by a field definition are handled; static properties and the
     * id are ignored. Field definitions missing from the submission keep their stored values.
     */
    private void mergeFieldValues(PersistencePackage persistencePackage, DynamicEntityDao dynamicEntityDao, DataRow dataRow, List<String> fieldNames, Map<String, FieldValue> fieldValues, List<String> dirtyFields, Map<String, String> dirtyFieldValues) {
        for (Property property : persistencePackage.getEntity().getProperties()) {
            if (fieldNames.contains(property.getName())) {
                String name = property.getName();
                FieldValue fieldValue = fieldValues.get(name);
                if (fieldValue != null) {
                    // Null-safe comparison. For example, a stored "10" and a submitted "12" makes
                    // the field dirty, records "10" as its old value and merges "12".
                    boolean isDirty = !StringUtils.equals(property.getValue(), fieldValue.getValue());
                    if (isDirty) {
                        //merge the values, set the dirty flag
                        dirtyFields.add(name);
                        dirtyFieldValues.put(name, fieldValue.getValue());
                        fieldValue.setValue(property.getValue());
                        dynamicEntityDao.merge(fieldValue);
                    }
                } else {
                    //create a new field value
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

    private void validate(PersistencePackage persistencePackage, Map<String, FieldMetadata> fieldMetadata) throws ValidationException {
        // The failure is recorded on the submitted entity, which the ValidationException then
        // carries.
        entityValidatorService.validate(persistencePackage.getEntity(), null, fieldMetadata, null, true);
        if (persistencePackage.getEntity().isValidationFailure()) {
            throw new ValidationException(persistencePackage.getEntity(), "DataRow fields validation has failed.");
        }
    }

    private Map<String, FieldMetadata> getMetadata(DataRow dataRow) {
        Map<String, FieldMetadata> fieldMetadata = new HashMap<>();
        // Built from the same sorted field group as inspect; every field is put on one general
        // tab. The map is keyed by property name, so a repeated name keeps the last metadata.
        Property[] properties = dynamicFieldPersistenceHandlerHelper.buildDynamicPropertyList(getFieldGroups(dataRow.getCustomEntity()), CustomEntity.class);
        for (Property property : properties) {
            //hard code to general tab.
            property.getMetadata().setTab("Tab_General");
            fieldMetadata.put(property.getName(), property.getMetadata());
        }
        return fieldMetadata;
    }

    /**
     * Returns the definition names in field order; mergeFieldValues uses this list to decide which
     * submitted properties are row fields.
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
     * create a new Entity object with all fields
     *
     * @param cmd              Class Meta Data
     * @param includeId        whether should include id field in properties.
     */
    protected Entity fetchEntity(DynamicEntityDao dynamicEntityDao, ClassMetadata cmd, Long dataRowId, List<String> dirtyFields, boolean includeId) throws Exception {
        // The crumb matches what getDataRowIdFromPersistencePackage looks for, so both inspect and
        // getRecord resolve this row and its custom entity.
        String id = String.valueOf(dataRowId);
        List<SectionCrumb> scs = new ArrayList<>();
        SectionCrumb sc = new SectionCrumb();
        sc.setSectionIdentifier(DataRowImpl.class.getName());
        sc.setSectionId(id);
        scs.add(sc);

        PersistencePackage pkg = new PersistencePackage();
        pkg.setSectionCrumbs(scs.toArray(new SectionCrumb[0]));

        if (cmd == null) {
            DynamicResultSet drs = this.inspect(pkg, dynamicEntityDao, null);
            cmd = drs.getClassMetaData();
        }

        PersistencePackageRequest ppr = PersistencePackageRequest.standard()
                .withCeilingEntityClassname(DataRow.class.getName())
                .withSectionCrumbs(scs);
        // Takes the first record of the standard lookup, which supplies the static DataRow
        // properties.
        Entity entity = adminEntityService.getRecord(ppr, id, cmd, false).getDynamicResultSet().getRecords()[0];

        // The row is loaded again here to read its field values; in addOrUpdate this runs after
        // the merge, so the values returned include the changes just made.
        DataRow dataRow = customEntityService.findDataRowById(dataRowId);
        Map<String, FieldValue> fieldValues = dataRow.getFieldValues();

        List<Property> properties = new ArrayList<>(Arrays.asList(entity.getProperties()));

        // Appends one property per field definition, then the id, after the static properties.
        extractProperties(dynamicEntityDao, dirtyFields, dataRow, fieldValues, properties, includeId);

        entity.setProperties(properties.toArray(new Property[0]));
        return entity;
    }

    private void extractProperties(DynamicEntityDao dynamicEntityDao, List<String> dirtyFields, DataRow dataRow, Map<String, FieldValue> fieldValues, List<Property> properties, boolean includeId) {
        // Every field definition gets a property, even without a stored value, and each foreign
        // key property is resolved to its display value before it is added.
        for (FieldGroup fieldGroup : getFieldGroups(dataRow.getCustomEntity())) {
            for (FieldDefinition fieldDefinition : fieldGroup.getFieldDefinitions()) {
                Property property = extractProperty(fieldDefinition, fieldValues, dirtyFields);
                //set up the display value and owning class name.
                setForeignKeyValue(dynamicEntityDao, property);
                properties.add(property);
            }
        }
        //put ID at the end of properties.
        extractIdProperty(dataRow, includeId, properties);
    }

    private void extractIdProperty(DataRow dataRow, boolean includeId, List<Property> properties) {
        if (includeId) {
            Property property = new Property();
            property.setName(ID_FIELD);
            property.setValue(String.valueOf(dataRow.getId()));
            properties.add(property);

        }
    }

    /**
     * The value is the stored FieldValue for the definition's name, or "" when the row has no
     * values or none under that name.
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
        // The dirty flag is only set, never cleared, so a property not named in dirtyFields keeps
        // its default.
        if (CollectionUtils.isNotEmpty(dirtyFields) && CollectionUtils.containsAny(dirtyFields, name)) {
            property.setIsDirty(true);
        }
        //if the field is a foreign key lookup, keep its class for the display value lookup.
        if (StringUtils.isNotBlank(fieldDefinition.getAdditionalForeignKeyClass())) {
            property.getMetadata().setOwningClass(fieldDefinition.getAdditionalForeignKeyClass());
        }
        return property;
    }
}
