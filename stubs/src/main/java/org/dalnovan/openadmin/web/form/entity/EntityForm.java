/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.form.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.web.form.component.ListGrid;

/**
 * The form of one entity: which entity it is (id, entity type, ceiling class), its fields arranged in tabs and
 * groups, the list grids of its collections and its actions.
 * <p>
 * {@link #getFields()} gives every field by name, across tabs and groups. It is built from the tabs when first asked
 * and then kept: fields put into it directly (as form binding does with {@code fields[name].value}) stay there until
 * {@link #resetFields()} rebuilds it from the tabs.
 */
public class EntityForm {

    public static final String DEFAULT_TAB_NAME = "General";
    public static final int DEFAULT_TAB_ORDER = 100;
    public static final String DEFAULT_GROUP_NAME = "General";
    public static final int DEFAULT_GROUP_ORDER = 100;

    protected String id;
    protected String idProperty = "id";
    protected String entityType;
    protected String ceilingEntityClassname;
    protected String mainEntityName;
    protected String sectionKey;
    protected String currentUrl;
    protected boolean readOnly;
    protected List<SectionCrumb> sectionCrumbs = new ArrayList<>();
    protected Set<Tab> tabs = new TreeSet<>(Tab.ORDER);
    protected Map<String, Field> fields;
    protected Map<String, Field> checkableListFields = new LinkedHashMap<>();
    protected List<EntityFormAction> actions = new ArrayList<>();
    protected Map<String, Object> attributes = new HashMap<>();
    protected Map<String, EntityForm> dynamicForms = new LinkedHashMap<>();
    protected Map<String, DynamicEntityFormInfo> dynamicFormInfos = new LinkedHashMap<>();

    /**
     * @return every field by name, across tabs and groups (a live map: see the class comment)
     */
    public Map<String, Field> getFields() {
        if (fields == null) {
            Map<String, Field> map = new LinkedHashMap<>();
            for (Tab tab : tabs) {
                for (FieldGroup group : tab.getFieldGroups()) {
                    for (Field field : group.getFields()) {
                        map.put(field.getName(), field);
                    }
                }
            }
            fields = map;
        }
        return fields;
    }

    /**
     * Rebuilds {@link #getFields()} from the tabs, dropping fields that were only put into the map.
     */
    public void resetFields() {
        fields = null;
    }

    /**
     * Removes all tabs, fields and list grids (the identity and the actions stay).
     */
    public void clearFieldsMap() {
        tabs.clear();
        fields = null;
    }

    public Field findField(String name) {
        return name == null ? null : getFields().get(name);
    }

    /**
     * Adds the field to the general group of the general tab.
     */
    public void addField(Field field) {
        addField(field, DEFAULT_GROUP_NAME, DEFAULT_GROUP_ORDER, DEFAULT_TAB_NAME, DEFAULT_TAB_ORDER);
    }

    /**
     * Adds the field to a group of a tab, creating them if needed.
     *
     * @param groupMetadata the group's title, or a bean with its name and order (see {@link FieldGroup#FieldGroup(Object)})
     */
    public void addField(Field field, Object groupMetadata, String tabName, Integer tabOrder) {
        FieldGroup group = new FieldGroup(groupMetadata);
        addField(field, group.getTitle(), group.getOrder(), tabName, tabOrder, group);
    }

    public void addField(Field field, String groupName, Integer groupOrder, String tabName, Integer tabOrder) {
        addField(field, groupName, groupOrder, tabName, tabOrder, null);
    }

    protected void addField(Field field, String groupName, Integer groupOrder, String tabName, Integer tabOrder,
            FieldGroup template) {
        Tab tab = findOrCreateTab(tabName, tabOrder);
        String title = groupName == null ? DEFAULT_GROUP_NAME : groupName;
        FieldGroup group = tab.findGroup(title);
        if (group == null) {
            group = template == null ? new FieldGroup() : template;
            group.setTitle(title);
            group.setOrder(groupOrder == null ? DEFAULT_GROUP_ORDER : groupOrder);
            tab.getFieldGroups().add(group);
        }
        group.addField(field);
        if (fields != null) {
            fields.put(field.getName(), field);
        }
    }

    /**
     * Removes the field from its group and from {@link #getFields()}.
     *
     * @return the removed field, or null
     */
    public Field removeField(String name) {
        Field removed = null;
        for (Tab tab : tabs) {
            for (FieldGroup group : tab.getFieldGroups()) {
                Field field = group.findField(name);
                if (field != null) {
                    group.removeField(field);
                    removed = field;
                }
            }
        }
        Field mapped = fields == null ? null : fields.remove(name);
        return removed != null ? removed : mapped;
    }

    protected Tab findOrCreateTab(String tabName, Integer tabOrder) {
        String title = tabName == null ? DEFAULT_TAB_NAME : tabName;
        Tab tab = findTab(title);
        if (tab == null) {
            tab = new Tab();
            tab.setTitle(title);
            tab.setOrder(tabOrder == null ? DEFAULT_TAB_ORDER : tabOrder);
            tabs.add(tab);
        }
        return tab;
    }

    public Tab findTab(String title) {
        for (Tab tab : tabs) {
            if (title != null && title.equals(tab.getTitle())) {
                return tab;
            }
        }
        return null;
    }

    public Set<Tab> getTabs() {
        return tabs;
    }

    /**
     * Adds the list grid of a collection to a tab (the group only names where it belongs).
     */
    public void addListGrid(ListGrid listGrid, Object groupMetadata, String tabName, Integer tabOrder) {
        findOrCreateTab(tabName, tabOrder).getListGrids().add(listGrid);
    }

    public void addListGrid(ListGrid listGrid) {
        addListGrid(listGrid, null, DEFAULT_TAB_NAME, DEFAULT_TAB_ORDER);
    }

    /**
     * @param collectionFieldName the collection's property name
     */
    public ListGrid findListGrid(String collectionFieldName) {
        return getListGrids().get(collectionFieldName);
    }

    /**
     * @return the list grids of all tabs by collection property name
     */
    public Map<String, ListGrid> getListGrids() {
        Map<String, ListGrid> grids = new LinkedHashMap<>();
        for (Tab tab : tabs) {
            for (ListGrid grid : tab.getListGrids()) {
                grids.put(grid.getSubCollectionFieldName(), grid);
            }
        }
        return grids;
    }

    public void removeListGrid(String collectionFieldName) {
        for (Tab tab : tabs) {
            tab.getListGrids().removeIf(grid -> collectionFieldName != null
                    && collectionFieldName.equals(grid.getSubCollectionFieldName()));
        }
    }

    /**
     * @return a copy of the actions: change them with addAction, removeAction or setActions
     */
    public List<EntityFormAction> getActions() {
        return new ArrayList<>(actions);
    }

    public void setActions(List<EntityFormAction> actions) {
        this.actions = actions == null ? new ArrayList<>() : new ArrayList<>(actions);
    }

    /**
     * Adds the action, replacing one of the same id.
     */
    public void addAction(EntityFormAction action) {
        removeAction(action.getId());
        actions.add(action);
    }

    public void removeAction(EntityFormAction action) {
        actions.remove(action);
    }

    public void removeAction(String actionId) {
        Iterator<EntityFormAction> iterator = actions.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getId().equals(actionId)) {
                iterator.remove();
            }
        }
    }

    public void removeAllActions() {
        actions.clear();
    }

    /**
     * Makes every field, list grid and the form itself read-only and removes the actions.
     */
    public void setReadOnly() {
        readOnly = true;
        for (Field field : getFields().values()) {
            field.setReadOnly(true);
        }
        for (ListGrid grid : getListGrids().values()) {
            grid.setReadOnly(true);
        }
        actions.clear();
    }

    public boolean getReadOnly() {
        return readOnly;
    }

    public Map<String, Field> getCheckableListFields() {
        return checkableListFields;
    }

    public Map<String, EntityForm> getDynamicForms() {
        return dynamicForms;
    }

    public EntityForm getDynamicForm(String name) {
        return dynamicForms.get(name);
    }

    /**
     * Keeps the dynamic form and shows its fields (named "propertyName|field") in this form.
     */
    public void putDynamicForm(String name, EntityForm dynamicForm) {
        dynamicForms.put(name, dynamicForm);
        if (dynamicForm == null) {
            return;
        }
        for (Tab tab : dynamicForm.getTabs()) {
            for (FieldGroup group : tab.getFieldGroups()) {
                for (Field field : group.getFields()) {
                    if (findField(field.getName()) == null) {
                        addField(field, group.getTitle(), group.getOrder(), tab.getTitle(), tab.getOrder());
                    }
                }
            }
        }
    }

    public Map<String, DynamicEntityFormInfo> getDynamicFormInfos() {
        return dynamicFormInfos;
    }

    public DynamicEntityFormInfo getDynamicFormInfo(String name) {
        return dynamicFormInfos.get(name);
    }

    public void putDynamicFormInfo(String name, DynamicEntityFormInfo info) {
        dynamicFormInfos.put(name, info);
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdProperty() {
        return idProperty;
    }

    public void setIdProperty(String idProperty) {
        this.idProperty = idProperty;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getCeilingEntityClassname() {
        return ceilingEntityClassname;
    }

    public void setCeilingEntityClassname(String ceilingEntityClassname) {
        this.ceilingEntityClassname = ceilingEntityClassname;
    }

    public String getMainEntityName() {
        return mainEntityName;
    }

    public void setMainEntityName(String mainEntityName) {
        this.mainEntityName = mainEntityName;
    }

    public String getSectionKey() {
        return sectionKey;
    }

    public void setSectionKey(String sectionKey) {
        this.sectionKey = sectionKey;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public List<SectionCrumb> getSectionCrumbsImpl() {
        return sectionCrumbs;
    }

    public void setSectionCrumbsImpl(List<SectionCrumb> sectionCrumbs) {
        this.sectionCrumbs = sectionCrumbs == null ? new ArrayList<>() : sectionCrumbs;
    }
}
