/*
 * Adds to an admin entity edit form one inline grid for each custom entity that targets the form's
 * section, listing the data rows linked to the record being edited. On application start it
 * registers itself with the admin controller extension manager, which then calls
 * setAdditionalModelAttributes with the page model. That method gets aliases from the admin custom
 * entity service and resolves each to a custom entity. It then builds a persistence request
 * filtered to that entity and the record id, and has the form builder produce the grid. Two
 * helpers build admin property metadata for a custom entity's configured fields plus a hidden
 * read-only id.
 */
package io.lanrara.framework.admin.cms.entity.service.handler;

import io.lanrara.cms.entity.domain.CustomEntity;
import io.lanrara.cms.entity.domain.DataRow;
import io.lanrara.cms.entity.domain.DataRowImpl;
import io.lanrara.cms.entity.domain.FieldConfig;
import io.lanrara.cms.entity.service.CustomEntityService;
import io.lanrara.common.presentation.FieldGroupMetadata;
import io.lanrara.common.presentation.FieldGroupPreset;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.framework.admin.cms.entity.service.AdminCustomEntityService;
import io.lanrara.framework.admin.datatables.service.DataTablesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.enumeration.domain.DataDrivenEnumerationValue;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.FilterAndSortCriteria;
import org.dalnovan.openadmin.dto.MergedPropertyType;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.server.domain.PersistencePackageRequest;
import org.dalnovan.openadmin.server.security.domain.AdminSection;
import org.dalnovan.openadmin.server.service.AdminEntityService;
import org.dalnovan.openadmin.web.extension.AdminAbstractControllerExtensionHandler;
import org.dalnovan.openadmin.web.extension.AdminAbstractControllerExtensionManager;
import org.dalnovan.openadmin.web.form.component.DefaultListGridActions;
import org.dalnovan.openadmin.web.form.component.ListGrid;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.Field;
import org.dalnovan.openadmin.web.service.FormBuilderService;
import org.springframework.boot.context.event.ApplicationStartedEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;
import org.springframework.ui.Model;

@Service
public class LookupSectionCustomEntityExtensionHandler implements AdminAbstractControllerExtensionHandler,
        ApplicationListener<ApplicationStartedEvent> {
    public static final String SECTION_NOTE_MODEL_ATTRIBUTE_NAME = "sectionNoteResult";

    @Resource(name = "blAdminAbstractControllerExtensionManager")
    protected AdminAbstractControllerExtensionManager extensionManager;

    @Resource(name = "rcmAdminCustomEntityService")
    protected AdminCustomEntityService adminCustomEntityService;

    @Resource(name = "rcmCustomEntityService")
    protected CustomEntityService customEntityService;
    @Resource(name = "blFormBuilderService")
    protected FormBuilderService formBuilderService;
    @Resource(name = "blAdminEntityService")
    protected AdminEntityService adminEntityService;

    /**
     * Returns HANDLED_CONTINUE only when the form's ceiling entity matches the section's and the
     * section has at least one alias; otherwise it returns NOT_HANDLED and leaves the model
     * untouched. A failure building one alias's grid is printed and skipped, so other aliases
     * still get grids and the status stays HANDLED_CONTINUE.
     */
    @Override
    public ExtensionResultStatusType setAdditionalModelAttributes(Model model, String sectionKey) {
        // Both attributes are needed: the section supplies the class to look up aliases for, and
        // the form supplies the record id and receives the grids.
        if (model.asMap().containsKey("entityForm")
                && model.asMap().containsKey("currentAdminSection")) {
            AdminSection section = (AdminSection) model.asMap().get("currentAdminSection");
            EntityForm ef = (EntityForm) model.asMap().get("entityForm");
            String ceilingEntityClassName = ef.getCeilingEntityClassname();
            // Skips forms whose ceiling entity differs from the section's, so grids attach only to
            // a form for the section's own entity class.
            if (!StringUtils.equals(section.getCeilingEntity(), ceilingEntityClassName)) {
                return ExtensionResultStatusType.NOT_HANDLED;
            }
            // Null for sections that are not product, category or product segment classes, or
            // possibly empty; either way the method ends with NOT_HANDLED.
            List<String> aliases = adminCustomEntityService
                    .getCustomEntityAliasesByAdminSection(section.getCeilingEntity());
            if (CollectionUtils.isNotEmpty(aliases)) {
                // Record id of the form; it ties rows to this record through the target type's
                // field value and is also passed to buildCollectionListGrid.
                String id = ef.getId();
                for (String alias : aliases) {
                    CustomEntity customEntity = customEntityService.findCustomEntityByAlias(alias);
                    // Aliases with no matching custom entity get no grid but still appear in
                    // sectionCustomEntityAliases.
                    if (customEntity != null) {
                        // Selects DataRow records of this custom entity whose field value, named
                        // by the target type's field name, equals the record id, starting at index
                        // 0 as a presentation fetch; the constraints go into both custom criteria
                        // and filter criteria.
                        PersistencePackageRequest ppr = PersistencePackageRequest.standard()
                                .withCeilingEntityClassname(DataRow.class.getName()).withStartIndex(0)
                                .withPresentationFetch(true)
                                .addCustomCriteria("customEntity.id="+customEntity.getId().toString())
                                .addCustomCriteria("fieldValues.name" + customEntity.getCustomEntityTargetEntityType().getFieldName())
                                .addCustomCriteria("fieldValues.value" + id)
                                .addCustomCriteria("DATA_ROW_INLINE_COLLECTION")
                                .addCustomCriteria(DataRow.ADMIN_CRITERIA)
                                .addFilterAndSortCriteria(new FilterAndSortCriteria("customEntity.id", customEntity.getId().toString()))
                                .addFilterAndSortCriteria(new FilterAndSortCriteria("fieldValues.name",
                                        customEntity.getCustomEntityTargetEntityType().getFieldName()))
                                .addFilterAndSortCriteria(new FilterAndSortCriteria("fieldValues.value", id))
                                .addFilterAndSortCriteria(new FilterAndSortCriteria("ADMIN_CRITERIA_DATA_ROW", "true"))
                                .addFilterAndSortCriteria(new FilterAndSortCriteria("DATA_ROW_INLINE_COLLECTION", "true"));
                        try {
                            String pathOverride = "/section-custom-entity/" + customEntity.getAlias();
                            // Builds the grid from the request above, named
                            // section_custom_entity_{alias}, with the section key, record id and
                            // ceiling class as context and DataRowImpl as the row class; the
                            // columns come from the custom entity's header field list.
                            ListGrid listGrid  = formBuilderService
                                    .buildCollectionListGrid(ppr, "section_custom_entity_" + customEntity.getAlias(),
                                            sectionKey, id,
                                            ceilingEntityClassName,
                                            DataRowImpl.class.getName(),
                                            customEntity.getHeaderFieldList()
                                    );
                            listGrid.setListGridType(ListGrid.Type.INLINE);
                            listGrid.setFriendlyName(customEntity.getAdminSectionName());
                            listGrid.setReadOnly(false);
                            listGrid.setCanFilterAndSort(true);
                            listGrid.addToolbarAction(DefaultListGridActions.ADD);
                            // The crumbs repeat the request's row constraints, placed ahead of the
                            // grid's own crumbs.
                            List<SectionCrumb> sectionCrumbs = getSectionSpecificSectionCrumbs(id, customEntity, listGrid);
                            listGrid.setSectionCrumbs(sectionCrumbs);
                            listGrid.setFetchAll(false);
                            listGrid.setPathOverride(pathOverride);
                            // The data-tables URL repeats the filters as query parameters. For
                            // alias notes, field name F, record id 42 and sub-collection field S
                            // it reads
                            // /section-custom-entity/notes/data-tables?&fieldValues.name=F&fieldValues.value=42&sectionCrumbs=ADMIN_CRITERIA_DATA_ROW--true,DATA_ROW_INLINE_COLLECTION--true&subCollectionField=true&modalEditable=true&collectionField=S.
                            String collectionUrl = "/section-custom-entity/" + alias + "/data-tables?";
                            collectionUrl += "&fieldValues.name=" + customEntity.getCustomEntityTargetEntityType().getFieldName()
                                    + "&fieldValues.value=" + id + "&sectionCrumbs=" + ("ADMIN_CRITERIA_DATA_ROW")+"--true,"
                                    + "DATA_ROW_INLINE_COLLECTION" +"--true"
                                    + "&subCollectionField=true"
                                    + "&modalEditable=true"
                                    + "&collectionField="
                                    + listGrid.getSubCollectionFieldName();
                            listGrid.setCollectionUrl(collectionUrl);
                            // Turns filtering and sorting on for every header column, in line with
                            // setCanFilterAndSort above; the header field names are computed only
                            // after this, from the same Field objects.
                            for (Field field : listGrid.getHeaderFields()) {
                                field.setFilterDisabled(false);
                                field.setSortDisabled(false);
                            }
                            listGrid.setHeaderFieldNames(DataTablesUtil.getHeaderFields(listGrid));

                            // Places the grid in group Group_General (order 100) on tab
                            // Tab_SectionCustomEntity, with tab order 10000.
                            ef.addListGrid(listGrid, new FieldGroupMetadata("Group_General", 100),
                                    "Tab_SectionCustomEntity", 10000);
                        } catch (Exception e) {
                            ExceptionUtil.printStackTrace(e);
                        }
                    }
                }
                // Exposes the full alias list to the view, including aliases whose entity was
                // missing or whose grid failed.
                model.addAttribute("sectionCustomEntityAliases",aliases);
                return ExtensionResultStatusType.HANDLED_CONTINUE;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Returns seven crumbs: the custom entity id, target field name and record id, the admin and
     * inline flags, modal editing and the sub-collection field. The grid's existing crumbs follow
     * them.
     */
    private List<SectionCrumb> getSectionSpecificSectionCrumbs(String id, CustomEntity customEntity, ListGrid listGrid) {
        SectionCrumb[] scs = new SectionCrumb[] {
                new SectionCrumb("customEntity", customEntity.getId().toString()),
                new SectionCrumb("fieldValues.name", customEntity.getCustomEntityTargetEntityType().getFieldName()),
                new SectionCrumb("fieldValues.value", id),
                new SectionCrumb("ADMIN_CRITERIA_DATA_ROW", "true"),
                new SectionCrumb("DATA_ROW_INLINE_COLLECTION", "true"),
                new SectionCrumb("modalEditable", "true"),
                new SectionCrumb("collectionField", listGrid.getSubCollectionFieldName())
        };
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size and addAll
        // on it would throw.
        List<SectionCrumb> list = new ArrayList<>(Arrays.asList(scs));
        list.addAll(listGrid.getSectionCrumbs());
        return list;
    }

    /**
     * Builds metadata for each configured field of the custom entity plus a hidden read-only id
     * property, sorted for display. A null custom entity or a null field config list yields only
     * the id property; inheritedType must not be null, because its name is read unconditionally.
     */
    protected Property[] buildDynamicPropertyList(CustomEntity customEntity, Class<?> inheritedType) {
        List<Property> propertiesList = new ArrayList<>();
        if (customEntity != null) {
            for (FieldConfig config : CollectionUtils.emptyIfNull(customEntity.getFieldConfigs())) {
                // Tab and tab order repeat what buildDynamicProperty sets; the order comes from
                // the field config and drives the sort below.
                Property property = buildDynamicProperty(config, inheritedType);
                BasicFieldMetadata fieldMetadata = (BasicFieldMetadata) property.getMetadata();
                fieldMetadata.setTab("Tab_General");
                fieldMetadata.setTabOrder(100);
                fieldMetadata.setOrder(config.getFieldOrder());
                propertiesList.add(property);
            }
        }
        // Added whatever the custom entity holds, so every returned array has an id; it gets no
        // order here, so its sort position depends on the metadata default.
        Property property = new Property();
        property.setName("id");
        BasicFieldMetadata fieldMetadata = new BasicFieldMetadata();
        property.setMetadata(fieldMetadata);
        fieldMetadata.setFieldType(SupportedFieldType.ID);
        fieldMetadata.setSecondaryType(SupportedFieldType.INTEGER);
        fieldMetadata.setMutable(true);
        fieldMetadata.setInheritedFromType(inheritedType.getName());
        fieldMetadata.setAvailableToTypes(new String[] { inheritedType.getName() });
        fieldMetadata.setForeignKeyCollection(false);
        fieldMetadata.setMergedPropertyType(MergedPropertyType.PRIMARY);
        fieldMetadata.setName("id");
        fieldMetadata.setFriendlyName("ID");
        fieldMetadata.setSecurityLevel("");
        fieldMetadata.setVisibility(VisibilityEnum.HIDDEN_ALL);
        fieldMetadata.setExplicitFieldType(SupportedFieldType.UNKNOWN);
        fieldMetadata.setLargeEntry(false);
        fieldMetadata.setProminent(false);
        fieldMetadata.setColumnWidth("*");
        fieldMetadata.setBroadleafEnumeration("");
        fieldMetadata.setReadOnly(true);
        fieldMetadata.setGroup(FieldGroupPreset.getPreset("Group_Attribute"));
        propertiesList.add(property);

        Property[] properties = new Property[propertiesList.size()];
        properties = propertiesList.toArray(properties);
        // Ordered properties first, then by friendly name, then by name.
        Arrays.sort(properties, (o1, o2) -> {
            // Example: orders 1 and 5 compare negative, so 1 comes first, and a property with
            // order 3 comes before one with no order.
            if (o1.getMetadata().getOrder() != null && o2.getMetadata().getOrder() != null) {
                return o1.getMetadata().getOrder().compareTo(o2.getMetadata().getOrder());
            } else if (o1.getMetadata().getOrder() != null && o2.getMetadata().getOrder() == null) {
                return -1;
            } else if (o1.getMetadata().getOrder() == null && o2.getMetadata().getOrder() != null) {
                return 1;
            } else {
                // Friendly names decide only when both are non-null; otherwise the plain names
                // decide, and equal friendly names return 0 without the names being consulted.
                if (o1.getMetadata().getFriendlyName() != null
                        && o2.getMetadata().getFriendlyName() != null) {
                    return o1.getMetadata().getFriendlyName().compareTo(o2.getMetadata().getFriendlyName());
                }
                return o1.getName().compareTo(o2.getName());
            }
        });
        return properties;
    }

    /**
     * Builds editable, visible metadata for one configured field, typed from the config and placed
     * on tab Tab_General (tab order 100) in group Group_General, with hint, help text and tooltip
     * copied from the config. The name of inheritedType is the only type the property is available
     * to.
     */
    public Property buildDynamicProperty(FieldConfig field, Class<?> inheritedType) {
        Property property = new Property();
        property.setName(field.getName());
        BasicFieldMetadata fieldMetadata = new BasicFieldMetadata();
        property.setMetadata(fieldMetadata);
        fieldMetadata.setFieldType(field.getFieldType());
        fieldMetadata.setDefaultValue("");
        fieldMetadata.setMutable(true);
        fieldMetadata.setInheritedFromType(inheritedType.getName());
        fieldMetadata.setAvailableToTypes(new String[] { inheritedType.getName() });
        fieldMetadata.setForeignKeyCollection(false);
        fieldMetadata.setMergedPropertyType(MergedPropertyType.PRIMARY);
        // Enumeration values are set only when the field has a data-driven enumeration with at
        // least one value; each value becomes a [key, display] pair in list order, so two values
        // give a 2 by 2 array.
        if (field.getDataDrivenEnumeration() != null && !CollectionUtils.isEmpty(field.getDataDrivenEnumeration().getEnumValues())) {
            final int count = field.getDataDrivenEnumeration().getEnumValues().size();
            String[][] enumItems = new String[count][2];
            for (int j = 0; j < count; j++) {
                DataDrivenEnumerationValue item = field.getDataDrivenEnumeration().getEnumValues().get(j);
                enumItems[j][0] = item.getKey();
                enumItems[j][1] = item.getDisplay();
            }
            fieldMetadata.setEnumerationValues(enumItems);
        }
        fieldMetadata.setName(field.getName());
        fieldMetadata.setFriendlyName(field.getFriendlyName());
        fieldMetadata.setTab("Tab_General");
        fieldMetadata.setTabOrder(100);
        fieldMetadata.setExplicitFieldType(SupportedFieldType.UNKNOWN);
        fieldMetadata.setLargeEntry(field.isLargeEntry());
        fieldMetadata.setProminent(false);
        fieldMetadata.setBroadleafEnumeration("");
        fieldMetadata.setReadOnly(false);
        fieldMetadata.setGroup(new FieldGroupMetadata("Group_General", 100));
        fieldMetadata.setRequiredOverride(false);
        fieldMetadata.setHint(field.getHint());
        fieldMetadata.setVisibility(VisibilityEnum.VISIBLE_ALL);
        fieldMetadata.setHelpText(field.getHelpText());
        fieldMetadata.setTooltip(field.getTooltip());
        fieldMetadata.setTranslatable(false);

        return property;
    }

    /**
     * Registration waits for the application started event, so the manager does not hold this
     * handler before then; the priority passed is Integer.MAX_VALUE - 1.
     */
    @Override
    public void onApplicationEvent(ApplicationStartedEvent applicationStartedEvent) {
        extensionManager.registerHandler(this, Integer.MAX_VALUE - 1);
    }
}
