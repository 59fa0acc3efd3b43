/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.presentation.client.PersistencePerspectiveItemType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.openadmin.dto.AdornedTargetCollectionMetadata;
import org.dalnovan.openadmin.dto.AdornedTargetList;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FilterAndSortCriteria;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.PersistencePerspective;
import org.dalnovan.openadmin.dto.PersistencePerspectiveItem;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.server.domain.PersistencePackageRequest;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.remote.SecurityServiceException;
import org.dalnovan.openadmin.server.security.remote.SecurityVerifier;
import org.dalnovan.openadmin.server.security.service.AdminSecurityService;
import org.dalnovan.openadmin.server.security.service.SectionCrumbCeilingProvider;
import org.dalnovan.openadmin.server.security.service.type.PermissionType;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceResponse;
import org.dalnovan.openadmin.web.form.entity.DynamicEntityFormInfo;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.Field;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.util.ClassUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * What the admin screens ask of the persistence pipeline ({@link PersistenceManager}): class metadata, a page of
 * records, one record, and the add, update and remove of an entity form.
 * <p>
 * The form's fields become the submitted entity's properties (by field name; an empty to-one lookup as null). A
 * validation failure does not throw: the response then carries the submitted entity with its errors ({@link Entity#isValidationFailure()}).
 * <p>
 * Each operation first checks the logged-in admin user's permission: super admins may do anything; others need a
 * permission on the section of the ceiling entity (READ for inspect and fetch, ALL for add, update and remove), or on
 * a section of the request's crumbs that a {@link SectionCrumbCeilingProvider} bean names. Else a
 * {@link SecurityServiceException} is thrown.
 */
@Service("blAdminEntityService")
public class AdminEntityService {

    protected final PersistenceManager persistenceManager;
    protected final ObjectProvider<SecurityVerifier> securityVerifier;
    protected final ObjectProvider<AdminSecurityService> adminSecurityService;
    protected final ObjectProvider<SectionCrumbCeilingProvider> sectionCrumbCeilingProviders;

    @Autowired
    @Qualifier("rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;

    public AdminEntityService(@Qualifier("blPersistenceManager") PersistenceManager persistenceManager,
            @Qualifier("blAdminSecurityRemoteService") ObjectProvider<SecurityVerifier> securityVerifier,
            @Qualifier("blAdminSecurityService") ObjectProvider<AdminSecurityService> adminSecurityService,
            ObjectProvider<SectionCrumbCeilingProvider> sectionCrumbCeilingProviders) {
        this.persistenceManager = persistenceManager;
        this.securityVerifier = securityVerifier;
        this.adminSecurityService = adminSecurityService;
        this.sectionCrumbCeilingProviders = sectionCrumbCeilingProviders;
    }

    /**
     * @param operation INSPECT, FETCH, ADD, UPDATE or REMOVE
     * @throws SecurityServiceException when the logged-in admin user may not do the operation (see the class comment)
     */
    public void securityCheck(PersistencePackage persistencePackage, String operation) throws ServiceException {
        AdminUser user = securityVerifier.getObject().getPersistentAdminUser();
        if (user == null) {
            throw new SecurityServiceException("No admin user is logged in");
        }
        if (user.isSuperAdmin()) {
            return;
        }
        PermissionType type = "INSPECT".equals(operation) || "FETCH".equals(operation) ? PermissionType.READ : PermissionType.ALL;
        List<String> ceilings = new ArrayList<>(List.of(persistencePackage.getSecurityCeilingEntityFullyQualifiedClassname()));
        sectionCrumbCeilingProviders.orderedStream().forEach(p -> ceilings.addAll(p.getRelatedSectionCrumbCeilings(persistencePackage, operation)));
        for (String ceiling : ceilings) {
            for (String name : entityNames(ceiling)) {
                if (adminSecurityService.getObject().isUserQualifiedForOperationOnCeilingEntity(user, type, name)) {
                    return;
                }
            }
        }
        throw new SecurityServiceException("Security check failed: " + user.getLogin() + " may not " + operation + " "
                + persistencePackage.getSecurityCeilingEntityFullyQualifiedClassname());
    }

    /** the class and the entity interfaces it implements: permissions name the entity interface */
    private static List<String> entityNames(String className) {
        List<String> names = new ArrayList<>(List.of(className));
        if (ClassUtils.isPresent(className, null)) {
            ClassUtils.getAllInterfacesForClassAsSet(ClassUtils.resolveClassName(className, null)).forEach(i -> names.add(i.getName()));
        }
        return names;
    }

    public PersistenceResponse getClassMetadata(PersistencePackageRequest request) throws ServiceException {
        return inspect(request);
    }

    public PersistenceResponse inspect(PersistencePackageRequest request) throws ServiceException {
        PersistencePackage persistencePackage = getPersistencePackage(request);
        securityCheck(persistencePackage, "INSPECT");
        return persistenceManager.inspect(persistencePackage);
    }

    public PersistenceResponse getRecords(PersistencePackageRequest request) throws ServiceException {
        PersistencePackage persistencePackage = getPersistencePackage(request);
        securityCheck(persistencePackage, "FETCH");
        return persistenceManager.fetch(persistencePackage, getCriteriaTransferObject(request));
    }

    /**
     * @return the record of the id (the only record of the response's result set)
     * @throws ServiceException when there is no such record
     */
    public PersistenceResponse getRecord(PersistencePackageRequest request, String id, ClassMetadata cmd, boolean isCollectionRequest)
            throws ServiceException {
        String idProperty = idPropertyName(cmd);
        PersistencePackage persistencePackage = getPersistencePackage(request);
        securityCheck(persistencePackage, "FETCH");
        CriteriaTransferObject cto = getCriteriaTransferObject(request);
        cto.add(new FilterAndSortCriteria(idProperty, id));
        cto.setFirstResult(0);
        cto.setMaxResults(1);
        PersistenceResponse response = persistenceManager.fetch(persistencePackage, cto);
        DynamicResultSet resultSet = response.getDynamicResultSet();
        if (resultSet == null || resultSet.getRecords().length == 0) {
            throw new ServiceException("No " + request.getCeilingEntityClassname() + " with " + idProperty + " " + id);
        }
        if (resultSet.getClassMetaData() == null) {
            resultSet.setClassMetaData(cmd);
        }
        return response.withEntity(resultSet.getRecords()[0]);
    }

    public PersistenceResponse addEntity(EntityForm entityForm, String[] customCriteria, List<SectionCrumb> sectionCrumbs) throws ServiceException {
        PersistencePackage persistencePackage = getPersistencePackage(entityForm, customCriteria, sectionCrumbs);
        securityCheck(persistencePackage, "ADD");
        return saveWithDynamicForms(entityForm, customCriteria, sectionCrumbs, () -> persistenceManager.add(persistencePackage));
    }

    public PersistenceResponse updateEntity(EntityForm entityForm, String[] customCriteria, List<SectionCrumb> sectionCrumbs) throws ServiceException {
        PersistencePackage persistencePackage = getPersistencePackage(entityForm, customCriteria, sectionCrumbs);
        addIdProperty(persistencePackage.getEntity(), entityForm.getId());
        securityCheck(persistencePackage, "UPDATE");
        return saveWithDynamicForms(entityForm, customCriteria, sectionCrumbs, () -> persistenceManager.update(persistencePackage));
    }

    interface PipelineSave {
        PersistenceResponse save() throws ServiceException;
    }

    /**
     * Saves the entity, then each dynamic form of the form (see {@link EntityForm#getDynamicForms()}) as an update of
     * its info's ceiling class, with the info's criteria for the saved entity's id followed by the section's criteria,
     * all in one transaction: a validation failure of any of them rolls back all and is the response.
     */
    protected PersistenceResponse saveWithDynamicForms(EntityForm entityForm, String[] customCriteria,
            List<SectionCrumb> sectionCrumbs, PipelineSave save) throws ServiceException {
        ServiceException[] failure = new ServiceException[1];
        PersistenceResponse response = new TransactionTemplate(transactionManager).execute(status -> {
            try {
                PersistenceResponse saved = save.save();
                Property id = saved.getEntity() == null ? null : saved.getEntity().findProperty("id");
                for (Map.Entry<String, EntityForm> entry : entityForm.getDynamicForms().entrySet()) {
                    DynamicEntityFormInfo info = entityForm.getDynamicFormInfo(entry.getKey());
                    Field owner = entityForm.getFields().get(info.getPropertyName());
                    PersistencePackage dynamicPackage = getPersistencePackage(entry.getValue(), info.getCustomCriteria(
                            id == null ? entityForm.getId() : id.getValue(), owner == null ? info.getPropertyValue() : owner.getValue()),
                            sectionCrumbs);
                    for (String criteria : customCriteria == null ? new String[0] : customCriteria) {
                        dynamicPackage.addCustomCriteria(criteria);
                    }
                    dynamicPackage.setCeilingEntityFullyQualifiedClassname(info.getCeilingClassName());
                    dynamicPackage.setSecurityCeilingEntityFullyQualifiedClassname(info.getSecurityCeilingClassName());
                    securityCheck(dynamicPackage, "UPDATE");
                    persistenceManager.update(dynamicPackage);
                }
                return saved;
            } catch (ValidationException e) {
                status.setRollbackOnly();
                return validationFailure(e);
            } catch (ServiceException e) {
                status.setRollbackOnly();
                failure[0] = e;
                return null;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        return response;
    }

    public PersistenceResponse removeEntity(EntityForm entityForm, String[] customCriteria, List<SectionCrumb> sectionCrumbs) throws ServiceException {
        return removeEntity(getPersistencePackage(entityForm, customCriteria, sectionCrumbs), entityForm);
    }

    /**
     * Removes an item of a collection of the parent entity: the package names the collection field; the item of a
     * collection kept through a join entity carries its links as on an add (see addSubCollectionEntity).
     */
    public PersistenceResponse removeSubCollectionEntity(EntityForm entityForm, ClassMetadata mainMetadata, Property collectionProperty,
            Entity parentEntity, List<SectionCrumb> sectionCrumbs) throws ServiceException {
        PersistencePackage persistencePackage = getPersistencePackage(entityForm, null, sectionCrumbs);
        persistencePackage.setSectionEntityField(collectionProperty.getName());
        applyAdornedTargetList(persistencePackage, entityForm, mainMetadata, collectionProperty, parentEntity);
        return removeEntity(persistencePackage, entityForm);
    }

    protected PersistenceResponse removeEntity(PersistencePackage persistencePackage, EntityForm entityForm) throws ServiceException {
        addIdProperty(persistencePackage.getEntity(), entityForm.getId());
        securityCheck(persistencePackage, "REMOVE");
        try {
            return persistenceManager.remove(persistencePackage);
        } catch (ValidationException e) {
            return validationFailure(e);
        }
    }

    /**
     * Adds an item to a collection of the parent entity. For a collection kept through a join entity (its metadata
     * is an {@link AdornedTargetCollectionMetadata} with an {@link AdornedTargetList}), the item is a join row: of
     * the form's entity type, or else the list's join entity class, whose links to the parent and to the target are
     * named by the list ("category.id", "product.id": the form's "category" and "product" fields), linked to the
     * parent unless the form names the link itself.
     */
    public PersistenceResponse addSubCollectionEntity(EntityForm entityForm, ClassMetadata mainMetadata, Property collectionProperty,
            Entity parentEntity, List<SectionCrumb> sectionCrumbs) throws ServiceException {
        return addSubCollectionEntity(entityForm, mainMetadata, collectionProperty, parentEntity, null, sectionCrumbs);
    }

    /**
     * @param customCriteria the criteria the add carries, or null
     */
    public PersistenceResponse addSubCollectionEntity(EntityForm entityForm, ClassMetadata mainMetadata, Property collectionProperty,
            Entity parentEntity, String[] customCriteria, List<SectionCrumb> sectionCrumbs) throws ServiceException {
        PersistencePackage persistencePackage = getPersistencePackage(entityForm, customCriteria, sectionCrumbs);
        persistencePackage.setSectionEntityField(collectionProperty == null ? null : collectionProperty.getName());
        applyAdornedTargetList(persistencePackage, entityForm, mainMetadata, collectionProperty, parentEntity);
        securityCheck(persistencePackage, "ADD");
        try {
            return persistenceManager.add(persistencePackage);
        } catch (ValidationException e) {
            return validationFailure(e);
        }
    }

    protected void applyAdornedTargetList(PersistencePackage persistencePackage, EntityForm entityForm, ClassMetadata mainMetadata,
            Property collectionProperty, Entity parentEntity) {
        if (collectionProperty != null && collectionProperty.getMetadata() instanceof AdornedTargetCollectionMetadata) {
            PersistencePerspective perspective = ((AdornedTargetCollectionMetadata) collectionProperty.getMetadata()).getPersistencePerspective();
            PersistencePerspectiveItem item = perspective == null ? null
                    : perspective.getPersistencePerspectiveItems().get(PersistencePerspectiveItemType.ADORNEDTARGETLIST);
            if (item instanceof AdornedTargetList) {
                AdornedTargetList list = (AdornedTargetList) item;
                persistencePackage.setPersistencePerspective(perspective);
                if (entityForm.getEntityType() == null && entityForm.getCeilingEntityClassname() == null) {
                    persistencePackage.setCeilingEntityFullyQualifiedClassname(list.getAdornedTargetEntityClassname());
                    persistencePackage.getEntity().setType(new String[] {list.getAdornedTargetEntityClassname()});
                }
                Entity entity = persistencePackage.getEntity();
                for (String[] link : new String[][] {{list.getTargetObjectPath(), list.getTargetIdProperty()},
                        {list.getLinkedObjectPath(), list.getLinkedIdProperty()}}) {
                    Property field = entity.findProperty(link[0]);
                    if (field != null && entity.findProperty(link[0] + "." + link[1]) == null) {
                        field.setName(link[0] + "." + link[1]);
                    }
                }
                String linkedProperty = list.getLinkedObjectPath() + "." + list.getLinkedIdProperty();
                String parentId = parentId(parentEntity, mainMetadata);
                if (entity.findProperty(linkedProperty) == null && parentId != null) {
                    entity.addProperty(new Property(linkedProperty, parentId));
                }
            }
        }
    }

    /**
     * @return the package of a screen request: ceiling entity, criteria, crumbs, entity and the collection relation
     */
    public PersistencePackage getPersistencePackage(PersistencePackageRequest request) {
        PersistencePackage persistencePackage = new PersistencePackage();
        persistencePackage.setCeilingEntityFullyQualifiedClassname(request.getCeilingEntityClassname());
        persistencePackage.setSecurityCeilingEntityFullyQualifiedClassname(request.getSecurityCeilingEntityClassname());
        persistencePackage.setSectionEntityField(request.getSectionEntityField());
        persistencePackage.setRequestingEntityName(request.getRequestingEntityName());
        persistencePackage.setCustomCriteria(request.getCustomCriteria());
        persistencePackage.setSectionCrumbs(request.getSectionCrumbs().toArray(new SectionCrumb[0]));
        persistencePackage.setEntity(request.getEntity());
        PersistencePerspective perspective = new PersistencePerspective();
        if (request.getForeignKey() != null) {
            perspective.addPersistencePerspectiveItem(PersistencePerspectiveItemType.FOREIGNKEY, request.getForeignKey());
        }
        if (request.getAdornedList() != null) {
            perspective.addPersistencePerspectiveItem(PersistencePerspectiveItemType.ADORNEDTARGETLIST, request.getAdornedList());
        }
        if (request.getMapStructure() != null) {
            perspective.addPersistencePerspectiveItem(PersistencePerspectiveItemType.MAPSTRUCTURE, request.getMapStructure());
        }
        persistencePackage.setPersistencePerspective(perspective);
        return persistencePackage;
    }

    /**
     * @return the criteria of a screen request; the page runs from the start index to the max index, inclusive
     */
    public CriteriaTransferObject getCriteriaTransferObject(PersistencePackageRequest request) {
        CriteriaTransferObject cto = new CriteriaTransferObject();
        for (FilterAndSortCriteria criteria : request.getFilterAndSortCriteria()) {
            cto.add(criteria);
        }
        int start = request.getStartIndex() == null ? 0 : request.getStartIndex();
        cto.setFirstResult(start);
        if (request.getMaxIndex() != null) {
            cto.setMaxResults(Math.max(0, request.getMaxIndex() - start + 1));
        }
        return cto;
    }

    protected PersistencePackage getPersistencePackage(EntityForm entityForm, String[] customCriteria, List<SectionCrumb> sectionCrumbs) {
        String ceiling = entityForm.getCeilingEntityClassname() != null ? entityForm.getCeilingEntityClassname() : entityForm.getEntityType();
        String type = entityForm.getEntityType() != null ? entityForm.getEntityType() : ceiling;
        Entity entity = new Entity();
        entity.setType(new String[] {type});
        List<Property> properties = new ArrayList<>();
        Set<String> references = references(type);
        for (Map.Entry<String, Field> field : entityForm.getFields().entrySet()) {
            String name = field.getKey() != null ? field.getKey() : field.getValue().getName();
            String value = field.getValue() == null ? null : field.getValue().getValue();
            properties.add(new Property(name, value != null && value.isBlank() && references.contains(name) ? null : value));
        }
        entity.setProperties(properties.toArray(new Property[0]));
        if (entity.findProperty("id") == null) {
            // the record's id always travels with it: empty when the record is new
            entity.addProperty(new Property("id", entityForm.getId()));
        }
        PersistencePackage persistencePackage = new PersistencePackage();
        persistencePackage.setCeilingEntityFullyQualifiedClassname(ceiling);
        persistencePackage.setCustomCriteria(customCriteria);
        persistencePackage.setSectionCrumbs(sectionCrumbs == null ? null : sectionCrumbs.toArray(new SectionCrumb[0]));
        persistencePackage.setEntity(entity);
        return persistencePackage;
    }

    /**
     * @return the names of the entity class's to-one references (an empty lookup of one is submitted as null); none
     *         for a class that is no entity
     */
    protected Set<String> references(String className) {
        try {
            return persistenceManager.getDynamicEntityDao().getMergedProperties(ClassUtils.forName(className, null)).entrySet().stream()
                    .filter(e -> e.getValue() instanceof BasicFieldMetadata
                            && ((BasicFieldMetadata) e.getValue()).getFieldType() == SupportedFieldType.ADDITIONAL_FOREIGN_KEY)
                    .map(Map.Entry::getKey).collect(Collectors.toSet());
        } catch (ClassNotFoundException | LinkageError | RuntimeException e) {
            return Set.of();
        }
    }

    /**
     * @return the response of a validation failure: the entity with its errors; an entity without any error gets the
     *         exception's message as its global error
     */
    protected PersistenceResponse validationFailure(ValidationException e) {
        Entity entity = e.getEntity() == null ? new Entity() : e.getEntity();
        if (entity.getPropertyValidationErrors().isEmpty() && entity.getGlobalValidationErrors().isEmpty() && e.getMessage() != null) {
            entity.addGlobalValidationError(e.getMessage());
        }
        entity.setValidationFailure(true);
        return new PersistenceResponse().withEntity(entity);
    }

    private static void addIdProperty(Entity entity, String id) {
        if (id != null && entity.findProperty("id") == null) {
            entity.addProperty(new Property("id", id));
        }
    }

    private static String idPropertyName(ClassMetadata cmd) {
        if (cmd != null) {
            for (Property property : cmd.getProperties()) {
                if (property.getMetadata() instanceof BasicFieldMetadata
                        && ((BasicFieldMetadata) property.getMetadata()).getFieldType() == SupportedFieldType.ID) {
                    return property.getName();
                }
            }
        }
        return "id";
    }

    private static String parentId(Entity parentEntity, ClassMetadata mainMetadata) {
        if (parentEntity == null) {
            return null;
        }
        Property id = parentEntity.findProperty(idPropertyName(mainMetadata));
        return id == null ? null : id.getValue();
    }
}
