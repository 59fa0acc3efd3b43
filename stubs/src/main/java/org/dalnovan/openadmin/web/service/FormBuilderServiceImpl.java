/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.service;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.common.presentation.client.PersistencePerspectiveItemType;
import org.dalnovan.openadmin.dto.AdornedTargetCollectionMetadata;
import org.dalnovan.openadmin.dto.AdornedTargetList;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FieldMetadata;
import org.dalnovan.openadmin.dto.FilterAndSortCriteria;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.dto.SortDirection;
import org.dalnovan.openadmin.server.domain.PersistencePackageRequest;
import org.dalnovan.openadmin.server.service.AdminEntityService;
import org.dalnovan.openadmin.web.form.component.DefaultListGridActions;
import org.dalnovan.openadmin.web.form.component.ListGrid;
import org.dalnovan.openadmin.web.form.component.ListGridRecord;
import org.dalnovan.openadmin.web.form.component.MediaField;
import org.dalnovan.openadmin.web.form.entity.ComboField;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.Field;
import org.dalnovan.openadmin.web.service.extension.FormBuilderExtensionManager;
import org.springframework.stereotype.Service;
import org.springframework.util.ClassUtils;
import org.springframework.util.MultiValueMap;

/**
 * Builds forms and list grids from class metadata and records.
 * <p>
 * A field comes from each basic property that is not excluded: hidden ones (HIDDEN_ALL, FORM_HIDDEN) stay in the
 * form as invisible fields. A property with enumeration values becomes a {@link ComboField}, and so does a foreign key
 * collection (a many-to-many), whose options are the entities it may hold. A collection comes from the entity class's
 * {@code @OneToMany}/{@code @ManyToMany} fields with a mappedBy (but for one that is a field): its items are the
 * records of the item class whose mappedBy property is the entity's id.
 */
@Service("blFormBuilderService")
public class FormBuilderServiceImpl implements FormBuilderService {

    /** rows per page of a collection grid */
    public static final int COLLECTION_PAGE_SIZE = 50;

    /** columns of a grid when no field is prominent */
    public static final int MAX_DEFAULT_COLUMNS = 8;

    @Resource(name = "blAdminEntityService")
    protected AdminEntityService adminEntityService;

    @Resource(name = "blFormBuilderExtensionManager")
    protected FormBuilderExtensionManager extensionManager;

    @Override
    public ListGrid buildMainListGrid(DynamicResultSet drs, ClassMetadata cmd, String sectionKey,
            List<SectionCrumb> sectionCrumbs) {
        return buildMainListGrid(drs, cmd, sectionKey, sectionCrumbs, null);
    }

    @Override
    public ListGrid buildMainListGrid(DynamicResultSet drs, ClassMetadata cmd, String sectionKey,
            List<SectionCrumb> sectionCrumbs, List<String> listFields) {
        ListGrid listGrid = new ListGrid();
        listGrid.setListGridType(ListGrid.Type.MAIN);
        listGrid.setSectionKey(sectionKey);
        listGrid.setSectionCrumbs(sectionCrumbs);
        listGrid.setClassName(cmd == null ? null : cmd.getCeilingType());
        if (cmd != null && cmd.getPolymorphicEntities() != null) {
            listGrid.setFriendlyName(cmd.getPolymorphicEntities().getFriendlyName());
        }
        fillListGrid(listGrid, cmd, drs, listFields);
        return listGrid;
    }

    @Override
    public ListGrid buildCollectionListGrid(String containingEntityId, DynamicResultSet drs, Property field,
            String sectionKey, List<SectionCrumb> sectionCrumbs) {
        ClassMetadata itemCmd = drs == null ? null : drs.getClassMetaData();
        ListGrid listGrid = newCollectionListGrid(sectionKey, containingEntityId, field.getName(), sectionCrumbs);
        FieldMetadata md = field.getMetadata();
        if (md != null) {
            listGrid.setFriendlyName(md.getFriendlyName());
            listGrid.setOrder(md.getOrder());
            listGrid.setClassName(md.getTargetClass());
        }
        if (itemCmd != null && listGrid.getClassName() == null) {
            listGrid.setClassName(itemCmd.getCeilingType());
        }
        fillListGrid(listGrid, itemCmd, drs, null);
        return listGrid;
    }

    @Override
    public ListGrid buildCollectionListGrid(PersistencePackageRequest ppr, String collectionFieldName,
            String sectionKey, String containingEntityId, String containingClassName, String collectionClassName,
            List<String> headerFieldNames) throws ServiceException {
        ClassMetadata itemCmd = adminEntityService.getClassMetadata(ppr).getDynamicResultSet().getClassMetaData();
        // a record that has no id yet (an add form) has no items
        DynamicResultSet drs = containingEntityId == null ? null : adminEntityService.getRecords(ppr).getDynamicResultSet();
        ListGrid listGrid = newCollectionListGrid(sectionKey, containingEntityId, collectionFieldName, null);
        listGrid.setClassName(collectionClassName);
        fillListGrid(listGrid, itemCmd, drs, headerFieldNames == null || headerFieldNames.isEmpty() ? null : headerFieldNames);
        return listGrid;
    }

    @Override
    public ListGrid buildCollectionListGrid(String sectionKey, String containingEntityId,
            List<SectionCrumb> sectionCrumbs, List<FilterAndSortCriteria> criteria, String collectionFieldName,
            Class<?> containingClass, Class<?> collectionClass, Class<?> collectionImplClass,
            MultiValueMap<String, String> requestParams) {
        int startIndex = intParam(requestParams, "startIndex", 0);
        int pageSize = intParam(requestParams, "maxIndex", startIndex + COLLECTION_PAGE_SIZE - 1) - startIndex + 1;
        PersistencePackageRequest ppr = PersistencePackageRequest.standard()
                .withCeilingEntityClassname(collectionClass.getName())
                .withSectionCrumbs(sectionCrumbs)
                .withStartIndex(startIndex)
                .withMaxIndex(startIndex + pageSize - 1);
        if (criteria != null) {
            for (FilterAndSortCriteria fasc : criteria) {
                ppr.addFilterAndSortCriteria(fasc);
            }
        }
        String sortProperty = requestParams == null ? null : requestParams.getFirst("sortProperty");
        if (sortProperty != null && !sortProperty.isEmpty()) {
            ppr.addFilterAndSortCriteria(new FilterAndSortCriteria(sortProperty,
                    "DESCENDING".equals(requestParams.getFirst("sortDirection")) ? SortDirection.DESCENDING : SortDirection.ASCENDING));
        }
        try {
            ListGrid listGrid = buildCollectionListGrid(ppr, collectionFieldName, sectionKey, containingEntityId,
                    containingClass == null ? null : containingClass.getName(),
                    (collectionImplClass == null ? collectionClass : collectionImplClass).getName(), null);
            listGrid.setSectionCrumbs(sectionCrumbs);
            return listGrid;
        } catch (ServiceException e) {
            return null;
        }
    }

    @Override
    public ListGrid buildCollectionListGrid(ClassMetadata containingCmd, Entity containingEntity,
            String collectionFieldName, String sectionKey, List<SectionCrumb> sectionCrumbs,
            MultiValueMap<String, String> requestParams) throws ServiceException {
        CollectionMapping mapping = findCollectionMapping(entityClassName(containingCmd, containingEntity), collectionFieldName);
        if (mapping == null || mapping.getMappedBy() == null) {
            return null;
        }
        String containingId = idOf(containingEntity);
        int startIndex = intParam(requestParams, "startIndex", 0);
        PersistencePackageRequest ppr = collectionRequest(mapping, containingId, sectionCrumbs, startIndex);
        ClassMetadata itemCmd = adminEntityService.getClassMetadata(ppr).getDynamicResultSet().getClassMetaData();
        DynamicResultSet drs = adminEntityService.getRecords(ppr).getDynamicResultSet();
        return collectionListGrid(containingCmd, mapping, containingId, itemCmd, drs, sectionKey, sectionCrumbs);
    }

    @Override
    public CollectionMapping findCollectionMapping(String containingClassName, String collectionFieldName) {
        Class<?> type = loadClass(containingClassName);
        if (type == null || collectionFieldName == null) {
            return null;
        }
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field field : c.getDeclaredFields()) {
                if (field.getName().equals(collectionFieldName)) {
                    return toMapping(field);
                }
            }
        }
        return null;
    }

    @Override
    public CollectionMapping findCollectionMapping(ClassMetadata cmd, Entity entity, String collectionFieldName) {
        return findCollectionMapping(entityClassName(cmd, entity), collectionFieldName);
    }

    @Override
    public EntityForm createEntityForm(ClassMetadata cmd, Entity entity, List<SectionCrumb> sectionCrumbs)
            throws ServiceException {
        EntityForm ef = new EntityForm();
        populateEntityForm(cmd, entity, ef, sectionCrumbs);
        return ef;
    }

    @Override
    public void populateEntityForm(ClassMetadata cmd, Entity entity, EntityForm ef, List<SectionCrumb> sectionCrumbs)
            throws ServiceException {
        if (ef.getCeilingEntityClassname() == null) {
            ef.setCeilingEntityClassname(cmd.getCeilingType());
        }
        if (entity != null) {
            ef.setId(idOf(entity));
            if (entity.getType() != null && entity.getType().length > 0) {
                ef.setEntityType(entity.getType()[0]);
            }
            Property mainName = entity.findProperty("name");
            if (ef.getMainEntityName() == null && mainName != null) {
                ef.setMainEntityName(mainName.getDisplayValue() == null ? mainName.getValue() : mainName.getDisplayValue());
            }
        }
        if (ef.getSectionCrumbsImpl().isEmpty() && sectionCrumbs != null) {
            ef.setSectionCrumbsImpl(new ArrayList<>(sectionCrumbs));
        }
        for (Property property : properties(cmd)) {
            if (!(property.getMetadata() instanceof BasicFieldMetadata)) {
                continue;
            }
            BasicFieldMetadata md = (BasicFieldMetadata) property.getMetadata();
            if (Boolean.TRUE.equals(md.getExcluded()) || ef.findField(property.getName()) != null) {
                continue;
            }
            Field field = createField(property.getName(), md);
            if (Boolean.TRUE.equals(md.getForeignKeyCollection())) {
                addTargetOptions((ComboField) field, md, sectionCrumbs);
            }
            if (entity == null) {
                field.setValue(md.getDefaultValue());
                if (SupportedFieldType.ID == md.getFieldType()) {
                    field.setIsVisible(false);
                }
            } else {
                Property value = entity.findProperty(property.getName());
                if (value != null) {
                    field.setValue(value.getValue());
                    field.setDisplayValue(value.getDisplayValue());
                    field.setDirty(value.isDirty());
                }
            }
            ef.addField(field, md.getGroupName(), md.getGroupOrder(), md.getTab(), md.getTabOrder());
        }
        if (entity != null && ef.getSectionKey() != null) {
            addCollectionListGrids(cmd, entity, ef, sectionCrumbs);
            extensionManager.getProxy().modifyPopulatedEntityForm(ef, entity);
        }
    }

    /**
     * Adds a list grid per collection of the entity, unless a form builder handler shows the collection itself.
     */
    protected void addCollectionListGrids(ClassMetadata cmd, Entity entity, EntityForm ef,
            List<SectionCrumb> sectionCrumbs) throws ServiceException {
        String id = idOf(entity);
        for (CollectionMapping mapping : findCollectionMappings(entityClassName(cmd, entity))) {
            Property property = cmd.getPMap().get(mapping.getCollectionFieldName());
            FieldMetadata md = property == null ? null : property.getMetadata();
            if (md != null && (Boolean.TRUE.equals(md.getExcluded()) || md instanceof BasicFieldMetadata)) {
                continue;
            }
            PersistencePackageRequest ppr = collectionRequest(mapping, id, sectionCrumbs, 0);
            ClassMetadata itemCmd = adminEntityService.getClassMetadata(ppr).getDynamicResultSet().getClassMetaData();
            DynamicResultSet drs = adminEntityService.getRecords(ppr).getDynamicResultSet();
            if (md instanceof AdornedTargetCollectionMetadata && Boolean.TRUE.equals(((AdornedTargetCollectionMetadata) md).getCheckable())) {
                drs = adornedTargets(drs, (AdornedTargetCollectionMetadata) md);
            }
            if (property != null) {
                ExtensionResultHolder<EntityForm> erh = new ExtensionResultHolder<>();
                erh.setResult(ef);
                ExtensionResultStatusType status = extensionManager.getProxy()
                        .createCheckableAdornedTargetCollectionField(cmd, entity, property, drs, ef, sectionCrumbs, erh);
                if (status != ExtensionResultStatusType.NOT_HANDLED) {
                    continue;
                }
            }
            ListGrid listGrid = collectionListGrid(cmd, mapping, id, itemCmd, drs, ef.getSectionKey(), sectionCrumbs);
            ef.addListGrid(listGrid, md == null ? null : md.getGroup(), md == null ? null : md.getTab(),
                    md == null ? null : md.getTabOrder());
        }
    }

    /**
     * The options of a foreign key collection: every entity of its class, by id, shown by name; where two share a name
     * (a section's ALL and READ permissions), each is shown by its description. When the admin may not
     * read them, the field is read-only.
     */
    protected void addTargetOptions(ComboField field, BasicFieldMetadata md, List<SectionCrumb> sectionCrumbs) {
        try {
            Entity[] targets = adminEntityService.getRecords(PersistencePackageRequest.standard()
                    .withCeilingEntityClassname(md.getForeignKeyClass()).withSectionCrumbs(sectionCrumbs)).getDynamicResultSet().getRecords();
            Map<String, Integer> named = new HashMap<>();
            for (Entity target : targets) {
                named.merge(String.valueOf(valueOf(target, "name")), 1, Integer::sum);
            }
            for (Entity target : targets) {
                String name = valueOf(target, "name");
                String description = valueOf(target, "description");
                String label = named.get(String.valueOf(name)) > 1 && description != null && !description.isBlank() ? description : name;
                field.putOption(idOf(target), label == null ? idOf(target) : label);
            }
        } catch (ServiceException e) {
            field.setReadOnly(true);
        }
    }

    /**
     * @return the join rows of an adorned target collection as its targets: each record's id is its target's id
     */
    protected DynamicResultSet adornedTargets(DynamicResultSet drs, AdornedTargetCollectionMetadata amd) {
        AdornedTargetList list = (AdornedTargetList) amd.getPersistencePerspective().getPersistencePerspectiveItems()
                .get(PersistencePerspectiveItemType.ADORNEDTARGETLIST);
        for (Entity record : drs.getRecords()) {
            Property target = record.findProperty(list.getTargetObjectPath());
            Property id = record.findProperty("id");
            if (target != null && id != null) {
                id.setValue(target.getValue());
            }
        }
        return drs;
    }

    protected ListGrid collectionListGrid(ClassMetadata containingCmd, CollectionMapping mapping, String containingId,
            ClassMetadata itemCmd, DynamicResultSet drs, String sectionKey, List<SectionCrumb> sectionCrumbs) {
        ListGrid listGrid = newCollectionListGrid(sectionKey, containingId, mapping.getCollectionFieldName(), sectionCrumbs);
        listGrid.setListGridType(mapping.isMap() ? ListGrid.Type.MAP : ListGrid.Type.BASIC);
        listGrid.addToolbarAction(DefaultListGridActions.ADD);
        listGrid.setClassName(mapping.getItemClassName());
        Property property = containingCmd == null ? null : containingCmd.getPMap().get(mapping.getCollectionFieldName());
        if (property != null && property.getMetadata() != null) {
            listGrid.setFriendlyName(property.getMetadata().getFriendlyName());
            listGrid.setOrder(property.getMetadata().getOrder());
        }
        List<String> hidden = mapping.getMappedBy() == null ? null : Collections.singletonList(mapping.getMappedBy());
        fillListGrid(listGrid, itemCmd, drs, null, hidden);
        return listGrid;
    }

    protected ListGrid newCollectionListGrid(String sectionKey, String containingEntityId, String collectionFieldName,
            List<SectionCrumb> sectionCrumbs) {
        ListGrid listGrid = new ListGrid();
        listGrid.setListGridType(ListGrid.Type.BASIC);
        listGrid.setSectionKey(sectionKey);
        listGrid.setContainingEntityId(containingEntityId);
        listGrid.setSubCollectionFieldName(collectionFieldName);
        listGrid.setFriendlyName(collectionFieldName);
        listGrid.setSectionCrumbs(sectionCrumbs);
        return listGrid;
    }

    protected PersistencePackageRequest collectionRequest(CollectionMapping mapping, String containingId,
            List<SectionCrumb> sectionCrumbs, int startIndex) {
        PersistencePackageRequest ppr = PersistencePackageRequest.standard()
                .withCeilingEntityClassname(mapping.getItemClassName())
                .withSectionEntityField(mapping.getCollectionFieldName())
                .withSectionCrumbs(sectionCrumbs)
                .withStartIndex(startIndex)
                .withMaxIndex(startIndex + COLLECTION_PAGE_SIZE - 1);
        ppr.addFilterAndSortCriteria(new FilterAndSortCriteria(mapping.getMappedBy(), containingId));
        return ppr;
    }

    protected void fillListGrid(ListGrid listGrid, ClassMetadata cmd, DynamicResultSet drs, List<String> listFields) {
        fillListGrid(listGrid, cmd, drs, listFields, null);
    }

    /**
     * Adds the header fields and one record per entity of the result set, and the paging.
     *
     * @param skipFields fields never shown as a column (e.g. the back reference of a collection)
     */
    protected void fillListGrid(ListGrid listGrid, ClassMetadata cmd, DynamicResultSet drs, List<String> listFields,
            List<String> skipFields) {
        List<Field> headers = headerFields(cmd, drs, listFields, skipFields);
        listGrid.getHeaderFields().addAll(headers);
        Entity[] records = drs == null || drs.getRecords() == null ? new Entity[0] : drs.getRecords();
        listGrid.setStartIndex(drs == null || drs.getStartIndex() == null ? 0 : drs.getStartIndex());
        listGrid.setPageSize(drs == null || drs.getPageSize() == null ? records.length : drs.getPageSize());
        listGrid.setTotalRecords(drs == null || drs.getTotalRecords() == null ? records.length : drs.getTotalRecords());
        for (Entity entity : records) {
            ListGridRecord record = new ListGridRecord();
            record.setId(idOf(entity));
            for (Field header : headers) {
                Field cell = header instanceof ComboField ? new ComboField() : new Field();
                if (header instanceof ComboField) {
                    ((ComboField) cell).setOptions(((ComboField) header).getOptions());
                }
                cell.withName(header.getName()).withFriendlyName(header.getFriendlyName()).withFieldType(header.getFieldType());
                Property property = entity.findProperty(header.getName());
                if (property != null) {
                    cell.setValue(property.getValue());
                    cell.setDisplayValue(property.getDisplayValue());
                }
                record.addField(cell);
            }
            listGrid.addRecord(record);
        }
    }

    /**
     * @return the named columns; else the prominent fields by grid order; else the first fields visible in grids
     */
    protected List<Field> headerFields(ClassMetadata cmd, DynamicResultSet drs, List<String> listFields,
            List<String> skipFields) {
        List<Field> headers = new ArrayList<>();
        if (listFields != null) {
            int order = 0;
            for (String name : listFields) {
                Property property = cmd == null ? null : cmd.getPMap().get(name);
                Field field = property != null && property.getMetadata() instanceof BasicFieldMetadata
                        ? createField(name, (BasicFieldMetadata) property.getMetadata())
                        : new Field().withName(name).withFieldType(SupportedFieldType.STRING.name());
                field.setIsVisible(true);
                field.setOrder(order++);
                headers.add(field);
            }
            return headers;
        }
        List<Property> candidates = new ArrayList<>();
        List<Property> prominent = new ArrayList<>();
        for (Property property : properties(cmd)) {
            if (!(property.getMetadata() instanceof BasicFieldMetadata)
                    || (skipFields != null && skipFields.contains(property.getName()))) {
                continue;
            }
            BasicFieldMetadata md = (BasicFieldMetadata) property.getMetadata();
            if (Boolean.TRUE.equals(md.getExcluded()) || md.getVisibility() == VisibilityEnum.HIDDEN_ALL
                    || md.getVisibility() == VisibilityEnum.GRID_HIDDEN) {
                continue;
            }
            if (md.isProminent()) {
                prominent.add(property);
            } else if (md.getFieldType() != SupportedFieldType.ID && (md.getFieldType() == null || md.getFieldType().isBasicField())) {
                candidates.add(property);
            }
        }
        if (!prominent.isEmpty()) {
            prominent.sort(Comparator.comparing((Property p) -> orderOf(((BasicFieldMetadata) p.getMetadata()).getGridOrder())));
            for (Property property : prominent) {
                Field field = createField(property.getName(), (BasicFieldMetadata) property.getMetadata());
                field.setIsVisible(true);
                field.setOrder(((BasicFieldMetadata) property.getMetadata()).getGridOrder());
                headers.add(field);
            }
            return headers;
        }
        candidates.sort(Comparator.comparing((Property p) -> orderOf(p.getMetadata().getOrder())));
        for (Property property : candidates.subList(0, Math.min(MAX_DEFAULT_COLUMNS, candidates.size()))) {
            Field field = createField(property.getName(), (BasicFieldMetadata) property.getMetadata());
            field.setIsVisible(true);
            headers.add(field);
        }
        if (headers.isEmpty() && cmd == null && drs != null && drs.getRecords() != null && drs.getRecords().length > 0) {
            for (Property property : drs.getRecords()[0].getProperties()) {
                if (!"id".equals(property.getName()) && headers.size() < MAX_DEFAULT_COLUMNS
                        && (skipFields == null || !skipFields.contains(property.getName()))) {
                    headers.add(new Field().withName(property.getName()).withFieldType(SupportedFieldType.STRING.name()));
                }
            }
        }
        return headers;
    }

    /**
     * @return a form field (or list grid column) for a basic property
     */
    protected Field createField(String name, BasicFieldMetadata md) {
        SupportedFieldType type = md.getFieldType();
        String[][] enumerationValues = md.getEnumerationValues();
        Field field;
        if ((enumerationValues != null && enumerationValues.length > 0) || type == SupportedFieldType.BROADLEAF_ENUMERATION
                || type == SupportedFieldType.DATA_DRIVEN_ENUMERATION || Boolean.TRUE.equals(md.getForeignKeyCollection())) {
            ComboField combo = new ComboField();
            if (enumerationValues != null) {
                for (String[] option : enumerationValues) {
                    if (option != null && option.length > 0) {
                        combo.putOption(option[0], option.length > 1 ? option[1] : option[0]);
                    }
                }
            }
            field = combo;
        } else if (type == SupportedFieldType.MEDIA || type == SupportedFieldType.IMAGE) {
            field = new MediaField();
        } else {
            field = new Field();
        }
        field.withName(name)
                .withFriendlyName(md.getFriendlyName())
                .withFieldType(type == null ? SupportedFieldType.STRING.name() : type.name())
                .withOrder(md.getOrder())
                .withRequired(md.isRequired())
                .withReadOnly(Boolean.TRUE.equals(md.getReadOnly()) || type == SupportedFieldType.ID)
                .withLargeEntry(md.isLargeEntry())
                .withHelp(md.getHelpText())
                .withHint(md.getHint())
                .withTooltip(md.getTooltip())
                .withForeignKeyClass(md.getForeignKeyClass())
                .withOwningEntityClass(md.getOwningClass());
        field.setIsVisible(md.getVisibility() != VisibilityEnum.HIDDEN_ALL && md.getVisibility() != VisibilityEnum.FORM_HIDDEN);
        return field;
    }

    /**
     * @return the collections of the class whose items point back at it (mappedBy), in declaration order
     */
    protected List<CollectionMapping> findCollectionMappings(String className) {
        List<CollectionMapping> mappings = new ArrayList<>();
        Class<?> type = loadClass(className);
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        for (Class<?> c : hierarchy) {
            for (java.lang.reflect.Field field : c.getDeclaredFields()) {
                CollectionMapping mapping = toMapping(field);
                if (mapping != null && mapping.getMappedBy() != null) {
                    mappings.add(mapping);
                }
            }
        }
        return mappings;
    }

    protected CollectionMapping toMapping(java.lang.reflect.Field field) {
        OneToMany oneToMany = field.getAnnotation(OneToMany.class);
        ManyToMany manyToMany = field.getAnnotation(ManyToMany.class);
        if (oneToMany == null && manyToMany == null) {
            return null;
        }
        Class<?> target = oneToMany != null ? oneToMany.targetEntity() : manyToMany.targetEntity();
        String mappedBy = oneToMany != null ? oneToMany.mappedBy() : manyToMany.mappedBy();
        boolean map = Map.class.isAssignableFrom(field.getType());
        if (target == null || target == void.class) {
            target = elementType(field.getGenericType(), map ? 1 : 0);
        }
        if (target == null) {
            return null;
        }
        return new CollectionMapping(field.getName(), target.getName(), mappedBy == null || mappedBy.isEmpty() ? null : mappedBy, map);
    }

    private static Class<?> elementType(Type genericType, int argument) {
        if (genericType instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) genericType).getActualTypeArguments();
            if (arguments.length > argument && arguments[argument] instanceof Class) {
                return (Class<?>) arguments[argument];
            }
        }
        return null;
    }

    /**
     * @return the first of these that names a loadable class: the entity's type (without a Hibernate proxy suffix),
     *         the metadata's root entity class, the metadata's ceiling class
     */
    protected String entityClassName(ClassMetadata cmd, Entity entity) {
        List<String> candidates = new ArrayList<>();
        if (entity != null && entity.getType() != null && entity.getType().length > 0 && entity.getType()[0] != null) {
            String type = entity.getType()[0];
            int proxy = type.indexOf("$HibernateProxy$");
            candidates.add(proxy > 0 ? type.substring(0, proxy) : type);
        }
        if (cmd != null && cmd.getPolymorphicEntities() != null) {
            candidates.add(cmd.getPolymorphicEntities().getFullyQualifiedClassname());
        }
        if (cmd != null) {
            candidates.add(cmd.getCeilingType());
        }
        for (String candidate : candidates) {
            if (loadClass(candidate) != null) {
                return candidate;
            }
        }
        return candidates.isEmpty() ? null : candidates.get(0);
    }

    protected Class<?> loadClass(String className) {
        if (className == null) {
            return null;
        }
        try {
            return ClassUtils.forName(className, ClassUtils.getDefaultClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    protected static String idOf(Entity entity) {
        return entity == null ? null : valueOf(entity, "id");
    }

    private static String valueOf(Entity entity, String propertyName) {
        Property property = entity.findProperty(propertyName);
        return property == null ? null : property.getValue();
    }

    /**
     * @return the properties, one per name (handlers of the same entity may each add the same one)
     */
    protected static List<Property> properties(ClassMetadata cmd) {
        List<Property> list = new ArrayList<>();
        if (cmd != null && cmd.getProperties() != null) {
            list.addAll(cmd.getPMap().values());
        }
        return list;
    }

    private static int orderOf(Integer order) {
        return order == null ? Integer.MAX_VALUE : order;
    }

    private static int intParam(MultiValueMap<String, String> params, String name, int fallback) {
        String value = params == null ? null : params.getFirst(name);
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
