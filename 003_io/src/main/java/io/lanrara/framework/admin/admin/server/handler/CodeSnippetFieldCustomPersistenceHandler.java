/*
 * Admin persistence handler that edits a code snippet as a dynamic form whose fields come from the
 * snippet's template. It takes inspect, fetch, add and update only when the ceiling class is
 * CodeSnippetTemplate and the request carries the constructForm criterion. inspect builds property
 * metadata from the template's ordered field groups, while fetch and fetchEntityBasedOnId turn the
 * snippet's name-to-field map into an Entity with one property per field definition plus the id.
 * Add and update share addOrUpdate, which validates the submitted entity, merges changed fields or
 * persists new ones, then re-reads the snippet and returns it with dirty flags and prior values.
 */
package io.lanrara.framework.admin.admin.server.handler;

import io.lanrara.cms.snippet.domain.CodeSnippet;
import io.lanrara.cms.snippet.domain.CodeSnippetField;
import io.lanrara.cms.snippet.domain.CodeSnippetImpl;
import io.lanrara.cms.snippet.domain.CodeSnippetTemplate;
import io.lanrara.cms.snippet.service.CodeSnippetService;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.framework.admin.server.service.OpenAdminHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.cms.admin.server.handler.DynamicFieldPersistenceHandlerHelper;
import org.dalnovan.cms.field.domain.FieldDefinition;
import org.dalnovan.cms.field.domain.FieldGroup;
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
public class CodeSnippetFieldCustomPersistenceHandler extends CustomPersistenceHandlerAdapter  implements DynamicEntityRetriever {

    /**
     * Used by validate with the dynamic metadata built from the template, not with a static entity
     * mapping.
     */
    @Autowired
    @Qualifier("blEntityValidatorService")
    protected EntityValidatorService entityValidatorService;

    @Autowired
    protected DynamicFieldPersistenceHandlerHelper dynamicFieldPersistenceHandlerHelper;

    @Autowired
    protected CodeSnippetService codeSnippetService;

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * Name of the extra property extractIdProperty appends to carry the snippet's id.
     */
    private static final String ID_FIELD = "id";

    /**
     * Both conditions must hold; calling equals on the constant means a null ceiling name simply
     * fails the first test.
     */
    protected boolean canHandle(PersistencePackage persistencePackage) {
        return CodeSnippetTemplate.class.getName().equals(persistencePackage.getCeilingEntityFullyQualifiedClassname()) &&
                persistencePackage.containCriteria("constructForm");
    }

    /**
     * All four capability checks share canHandle; no remove check is overridden here.
     */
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
    public DynamicResultSet inspect(PersistencePackage persistencePackage, DynamicEntityDao dynamicEntityDao, InspectHelper helper) throws ServiceException {
        // Field groups come from the template id in the criteria if present, otherwise from the
        // template of the snippet being edited.
        List<FieldGroup> fieldGroups = getFieldGroups(persistencePackage);

        ClassMetadata classMetadata = new ClassMetadata();
        // The metadata names CodeSnippet as ceiling with CodeSnippetImpl as the only polymorphic
        // type, even though the request's ceiling is CodeSnippetTemplate.
        classMetadata.setCeilingType(CodeSnippet.class.getName());
        ClassTree classTree = new ClassTree(CodeSnippetImpl.class.getName());
        classMetadata.setPolymorphicEntities(classTree);

        Property[] properties = dynamicFieldPersistenceHandlerHelper.buildDynamicPropertyList(
                fieldGroups, CodeSnippet.class);

        classMetadata.setProperties(properties);

        // This result carries metadata only and no records.
        return new DynamicResultSet(classMetadata);
    }

    @Override
    public DynamicResultSet fetch(PersistencePackage persistencePackage, CriteriaTransferObject cto, DynamicEntityDao dynamicEntityDao, RecordHelper helper) throws ServiceException {
        String ceilingEntityFullyQualifiedClassname = persistencePackage.getCeilingEntityFullyQualifiedClassname();

        String codeSnippetId = OpenAdminHelper.getEntityIdFromPersistencePackage(persistencePackage);

        Entity entity;

        // A null id means a new snippet, so an Entity typed only as CodeSnippetImpl is returned
        // without reading anything.
        if (codeSnippetId == null) {
            entity = new Entity(CodeSnippetImpl.class.getName());
        } else {
            try {
                // Null dirtyFields means no property is flagged dirty on a plain read.
                entity = fetchEntityBasedOnId(codeSnippetId, null);
                // Each property with an owning class is resolved to a display name; any failure
                // here, such as a non-numeric id, is wrapped in a ServiceException.
                for (Property property : entity.getProperties()) {
                    setForeignKeyValue(dynamicEntityDao, property);
                }
            } catch (Exception e) {
                throw new ServiceException("Unable to perform fetch for entity: " + ceilingEntityFullyQualifiedClassname, e);
            }
        }

        // Always exactly one row, with a total record count of 1.
        return new DynamicResultSet(new Entity[]{entity}, 1);
    }

    @Override
    public Entity update(PersistencePackage persistencePackage, DynamicEntityDao dynamicEntityDao, RecordHelper helper) throws ServiceException {
        return addOrUpdate(persistencePackage, dynamicEntityDao);
    }

    /**
     * Add and update share one path; for a new snippet without an id, addOrUpdate hands back the
     * submitted entity untouched.
     */
    @Override
    public Entity add(PersistencePackage persistencePackage, DynamicEntityDao dynamicEntityDao, RecordHelper helper) throws ServiceException {
        return addOrUpdate(persistencePackage, dynamicEntityDao);
    }

    private void setForeignKeyValue(DynamicEntityDao dynamicEntityDao, Property property) throws ClassNotFoundException {
        // Only properties with a non-blank value and an owning class, as set by extractProperty,
        // are processed.
        if (StringUtils.isNotBlank(property.getValue()) && StringUtils.isNotBlank(property.getMetadata().getOwningClass())) {
            Class<?> clazz = Class.forName(property.getMetadata().getOwningClass());
            // The value is parsed as a Long id and each polymorphic class of the owning class is
            // tried in turn until find returns an entity; e.g. value 42 searches each class for id
            // 42 and stops at the first hit.
            Class<?>[] lookupClasses = dynamicEntityDao.getAllPolymorphicEntitiesFromCeiling(clazz);

            Object owingEntity = null;
            for (Class<?> lookupClass : lookupClasses) {
                owingEntity = dynamicEntityDao.find(lookupClass, Long.valueOf(property.getValue()));
                if (owingEntity != null) {
                    break;
                }
            }

            if (owingEntity != null && owingEntity instanceof AdminMainEntity) {
                property.setDisplayValue(((AdminMainEntity)owingEntity).getMainEntityName());
            }
            // The owning class is cleared whether or not a match was found, so the foreign-key
            // hint does not stay in the returned metadata.
            property.getMetadata().setOwningClass(null);
        }
    }

    /**
     * A null template yields an empty list rather than null, so callers can iterate without a null
     * check.
     */
    protected List<FieldGroup> getFieldGroups(CodeSnippetTemplate codeSnippetTemplate) {
        List<FieldGroup> fieldGroups = codeSnippetTemplate == null ? Collections.emptyList() :
                codeSnippetTemplate.getOrderedFieldGroups();
        return fieldGroups;
    }


    protected List<FieldGroup> getFieldGroups(PersistencePackage persistencePackage) {
        // Custom criteria are read by position: index 2 must equal codeSnippetTemplate and index 3
        // holds the template id, so at least four entries are needed; e.g. codeSnippetTemplate at
        // index 2 and 7 at index 3 selects template 7.
        String codeSnippetTemplateId = (persistencePackage.getCustomCriteria().length) > 3 &&
                persistencePackage.getCustomCriteria()[2].equals("codeSnippetTemplate") ?
                persistencePackage.getCustomCriteria()[3] : null;

        CodeSnippetTemplate codeSnippetTemplate;
        if (StringUtils.isNotBlank(codeSnippetTemplateId)) {
            codeSnippetTemplate = codeSnippetService.findCodeSnippetTemplateById(Long.valueOf(codeSnippetTemplateId));
        } else {
            // Without a template id, both the entity id and the snippet must exist; a null id
            // makes Long.valueOf throw instead of producing an empty form.
            String codeSnippetId = OpenAdminHelper.getEntityIdFromPersistencePackage(persistencePackage);
            CodeSnippet codeSnippet = codeSnippetService.findCodeSnippetById(Long.valueOf(codeSnippetId));
            codeSnippetTemplate = codeSnippet.getCodeSnippetTemplate();
        }
        return getFieldGroups(codeSnippetTemplate);
    }

    protected Entity addOrUpdate(PersistencePackage persistencePackage, DynamicEntityDao dynamicEntityDao) throws ServiceException {
        String ceilingEntityFullyQualifiedClassname = persistencePackage.getCeilingEntityFullyQualifiedClassname();
        try {

            String codeSnippetId = OpenAdminHelper.getEntityIdFromPersistencePackage(persistencePackage);

            // A blank id, as when adding, skips validation and all field writes and echoes the
            // submitted entity back.
            if (StringUtils.isBlank(codeSnippetId)) {
                return persistencePackage.getEntity();
            }

            CodeSnippet codeSnippet = codeSnippetService.findCodeSnippetById(Long.valueOf(codeSnippetId));
            // The snippet is refreshed before its metadata and stored field values are read for
            // validation and comparison.
            dynamicEntityDao.refresh(codeSnippet);

            Map<String, FieldMetadata> fieldMetadata = getMetadata(codeSnippet);
            // Validation throws before any field is written, so a failing field leaves every
            // stored row unchanged.
            validate(persistencePackage, fieldMetadata);

            List<String> fieldNames = getFieldNames(codeSnippet);
            Map<String, CodeSnippetField> fieldValues = codeSnippet.getCodeSnippetFields();
            // dirtyFields gets both changed and newly created names, while dirtyFieldValues keeps
            // old values only for changed ones.
            List<String> dirtyFields = new ArrayList<>();
            Map<String, String> dirtyFieldValues = new HashMap<>();
            mergeFieldValues(persistencePackage, dynamicEntityDao, codeSnippet, fieldNames, fieldValues, dirtyFields,
                    dirtyFieldValues);

            // Re-fetch the code snippet to get the appropriate field values and return those
            Entity entity = fetchEntityBasedOnId(codeSnippetId, dirtyFields);
            // Original values are set only for fields that existed before; new fields carry no
            // original value.
            setOriginalValue(dirtyFieldValues, entity);
            return entity;
        } catch (ValidationException ve) {
            throw ve;
        } catch (Exception e) {
            throw new ServiceException("Unable to perform update for entity: " + ceilingEntityFullyQualifiedClassname, e);
        }
    }

    private void setOriginalValue(Map<String, String> dirtyFieldValues, Entity entity) {
        for (Map.Entry<String, String> entry : dirtyFieldValues.entrySet()) {
            // The key is a template field name, which the re-fetched entity also carries as a
            // property; both original value and original display value receive the old stored
            // string.
            entity.getPMap().get(entry.getKey()).setOriginalValue(entry.getValue());
            entity.getPMap().get(entry.getKey()).setOriginalDisplayValue(entry.getValue());
        }
    }

    private void mergeFieldValues(PersistencePackage persistencePackage, DynamicEntityDao dynamicEntityDao, CodeSnippet codeSnippet,
                                  List<String> fieldNames, Map<String, CodeSnippetField> fieldValues, List<String> dirtyFields,
                                  Map<String, String> dirtyFieldValues) {
        for (Property property : persistencePackage.getEntity().getProperties()) {
            // Submitted properties that the template does not define are ignored.
            if (fieldNames.contains(property.getName())) {
                String name = property.getName();
                CodeSnippetField fieldValue = fieldValues.get(name);
                if (fieldValue != null) {
                    // StringUtils.equals treats two nulls as equal; e.g. stored abc and submitted
                    // abd marks the field dirty, records abc as its old value and merges abd.
                    boolean isDirty = !StringUtils.equals(property.getValue(), fieldValue.getValue());
                    if (isDirty) {
                        dirtyFields.add(name);
                        dirtyFieldValues.put(name, fieldValue.getValue());
                        fieldValue.setValue(property.getValue());
                        dynamicEntityDao.merge(fieldValue);
                    }
                } else {
                    // A template field with no stored row gets a new field linked to the snippet
                    // and is always marked dirty, even for an empty submitted value.
                    fieldValue = codeSnippetService.createCodeSnippetField();
                    fieldValue.setName(name);
                    fieldValue.setValue(property.getValue());
                    fieldValue.setCodeSnippet(codeSnippet);
                    dynamicEntityDao.persist(fieldValue);
                    dirtyFields.add(name);
                }
            }
        }
        // Runs once, after every merge and persist of this pass.
        removeDirtyFields(codeSnippet);
    }

    protected void removeDirtyFields(CodeSnippet codeSnippet) {
        codeSnippetService.removeDirtyFields(codeSnippet);
    }

    protected void validate(PersistencePackage persistencePackage, Map<String, FieldMetadata> fieldMetadata) throws ValidationException {
        // Validate the fields
        entityValidatorService.validate(persistencePackage.getEntity(), null, fieldMetadata, null, true);
        // The validator records failures on the submitted entity, and this flag turns them into a
        // ValidationException carrying that entity.
        if (persistencePackage.getEntity().isValidationFailure()) {
            throw new ValidationException(persistencePackage.getEntity(), "CodeSnippet fields validation has failed.");
        }
    }

    /**
     * Builds the same property list inspect produces but forces every field onto Tab_General
     * before keying metadata by name; a repeated name keeps the last one.
     */
    private Map<String, FieldMetadata> getMetadata(CodeSnippet codeSnippet) {
        Map<String, FieldMetadata> fieldMetadata = new HashMap<>();
        Property[] properties = dynamicFieldPersistenceHandlerHelper.buildDynamicPropertyList(getFieldGroups(codeSnippet.getCodeSnippetTemplate()), CodeSnippet.class);
        for (Property property : properties) {
            property.getMetadata().setTab("Tab_General");
            fieldMetadata.put(property.getName(), property.getMetadata());
        }
        return fieldMetadata;
    }

    /**
     * Field definition names are collected in group order; duplicates are kept.
     */
    private List<String> getFieldNames(CodeSnippet codeSnippet) {
        List<String> fieldNames = new ArrayList<>();
        for (FieldGroup fieldGroup : getFieldGroups(codeSnippet.getCodeSnippetTemplate())) {
            for (FieldDefinition fieldDefinition : fieldGroup.getFieldDefinitions()) {
                fieldNames.add(fieldDefinition.getName());
            }
        }
        return fieldNames;
    }


    @Override
    public Entity fetchDynamicEntity(Serializable root, List<String> dirtyFields, boolean includeId) throws Exception {
        // root must be a CodeSnippet; any other type fails the cast with a ClassCastException.
        CodeSnippet codeSnippet = (CodeSnippet) root;

        Entity entity = new Entity();
        entity.setType(ArrayUtil.make(CodeSnippetImpl.class.getName()));

        Map<String, CodeSnippetField> fieldValues = codeSnippet.getCodeSnippetFields();

        List<Property> properties = new ArrayList<>();
        extractProperties(dirtyFields, codeSnippet, fieldValues, properties, includeId);

        entity.setProperties(properties.toArray(new Property[0]));

        return entity;
    }

    private void extractProperties(List<String> dirtyFields,
                                   CodeSnippet codeSnippet,
                                   Map<String, CodeSnippetField> fieldValues,
                                   List<Property> properties,
                                   boolean includeId
    ) {
        // Properties follow the template's group and definition order, with the id appended last
        // when requested.
        for (FieldGroup fieldGroup : getFieldGroups(codeSnippet.getCodeSnippetTemplate())) {
            for (FieldDefinition fieldDefinition : fieldGroup.getFieldDefinitions()) {
                Property property = extractProperty(fieldDefinition, fieldValues, dirtyFields);
                properties.add(property);
            }
        }
        extractIdProperty(codeSnippet, includeId, properties);
    }

    private void extractIdProperty(CodeSnippet codeSnippet, boolean includeId, List<Property> properties) {
        // The id property is added only on request; fetchEntityBasedOnId always requests it.
        if (includeId) {
            Property property = new Property();
            property.setName(ID_FIELD);
            property.setValue(String.valueOf(codeSnippet.getId()));
            properties.add(property);
        }
    }

    protected Property extractProperty(FieldDefinition fieldDefinition,
                                       Map<String, CodeSnippetField> fieldValues,
                                       List<String> dirtyFields) {
        Property property = new Property();
        String name = fieldDefinition.getName();
        property.setName(name);
        // A definition with no stored field gets an empty string rather than null, so the form
        // shows a blank value.
        if (MapUtils.isNotEmpty(fieldValues) && fieldValues.containsKey(name)) {
            property.setValue(fieldValues.get(name).getValue());
        } else {
            property.setValue("");
        }
        // containsAny with a single name works as a membership test; null or empty dirtyFields
        // flags nothing.
        if (CollectionUtils.isNotEmpty(dirtyFields) && CollectionUtils.containsAny(dirtyFields, name)) {
            property.setIsDirty(true);
        }

        // The foreign-key class is stored as owning class so setForeignKeyValue can later turn the
        // value into a display name.
        if (StringUtils.isNotBlank(fieldDefinition.getAdditionalForeignKeyClass())) {
            property.getMetadata().setOwningClass(fieldDefinition.getAdditionalForeignKeyClass());
        }

        return property;
    }

    @Override
    public Entity fetchEntityBasedOnId(String codeSnippetId, List<String> dirtyFields) throws Exception {
        // The id is parsed as a Long, so a non-numeric id throws NumberFormatException before any
        // lookup.
        CodeSnippet codeSnippet = codeSnippetService.findCodeSnippetById(Long.valueOf(codeSnippetId));
        return fetchDynamicEntity(codeSnippet, dirtyFields, true);
    }

    @Override
    public String getFieldContainerClassName() {
        // Names CodeSnippet as the type whose dynamic fields this retriever serves.
        return CodeSnippet.class.getName();
    }
}
