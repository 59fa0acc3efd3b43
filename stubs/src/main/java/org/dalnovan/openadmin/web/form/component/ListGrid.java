/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.form.component;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.web.form.entity.Field;

/**
 * A table of entities: the main list of a section, or the items of one collection of an entity. It holds the header
 * fields (columns), one record per row, the toolbar actions and the paging of the rows shown.
 * <p>
 * Its path is the section's path for a main grid ("/customer") and
 * "/{section}/{containing entity id}/{collection field}" for a collection grid; a row links to its path + "/" + id.
 */
public class ListGrid {

    /**
     * What the grid lists: a section's entities (MAIN), a collection of an entity (BASIC, or MAP for a map), or a
     * collection shown inline in a form (INLINE).
     */
    public enum Type {
        MAIN,
        BASIC,
        MAP,
        INLINE
    }

    protected Type listGridType = Type.MAIN;
    protected String className;
    protected String friendlyName;
    protected String sectionKey;
    protected String containingEntityId;
    protected String subCollectionFieldName;
    protected String pathOverride;
    protected String collectionUrl;
    protected String headerFieldNames;
    protected Integer order;
    protected Set<Field> headerFields = new LinkedHashSet<>();
    protected List<ListGridRecord> records = new ArrayList<>();
    protected List<ListGridAction> toolbarActions = new ArrayList<>();
    protected List<ListGridAction> rowActions = new ArrayList<>();
    protected List<SectionCrumb> sectionCrumbs = new ArrayList<>();
    protected int totalRecords;
    protected int startIndex;
    protected int pageSize;
    protected boolean readOnly;
    protected boolean clickable = true;
    protected Boolean canFilterAndSort = true;
    protected Boolean canSimpleFilter;
    protected Boolean fetchAll;
    protected String sortProperty;
    protected String sortDirection;

    /**
     * @return the grid's type name in lower case, e.g. "main"
     */
    public String getListGridType() {
        return listGridType == null ? null : listGridType.toString().toLowerCase();
    }

    public void setListGridType(Type listGridType) {
        this.listGridType = listGridType;
    }

    /**
     * @return the grid's path from the application root (see the class comment)
     */
    public String getPath() {
        if (pathOverride != null) {
            return pathOverride;
        }
        String path = "/" + (sectionKey == null ? "" : sectionKey);
        if (subCollectionFieldName != null && containingEntityId != null) {
            path += "/" + containingEntityId + "/" + subCollectionFieldName;
        }
        return path;
    }

    public String getPathOverride() {
        return pathOverride;
    }

    public void setPathOverride(String pathOverride) {
        this.pathOverride = pathOverride;
    }

    public Set<Field> getHeaderFields() {
        return headerFields;
    }

    public void setHeaderFields(Set<Field> headerFields) {
        this.headerFields = headerFields;
    }

    /**
     * @return the visible header fields in their current order
     */
    public List<Field> getVisibleHeaderFields() {
        List<Field> visible = new ArrayList<>();
        for (Field field : headerFields) {
            if (field.getIsVisible()) {
                visible.add(field);
            }
        }
        visible.sort(Comparator.comparing((Field f) -> f.getOrder() == null ? Integer.MAX_VALUE : f.getOrder()));
        return visible;
    }

    public List<ListGridRecord> getRecords() {
        return records;
    }

    public void addRecord(ListGridRecord record) {
        record.setListGrid(this);
        record.setIndex(startIndex + records.size());
        records.add(record);
    }

    public List<ListGridAction> getToolbarActions() {
        return toolbarActions;
    }

    public void addToolbarAction(ListGridAction action) {
        toolbarActions.add(action);
    }

    public void removeAllToolbarActions() {
        toolbarActions.clear();
    }

    /**
     * @return the toolbar actions shown: all, or on a read-only grid only those meant for it
     */
    public List<ListGridAction> getActiveToolbarActions() {
        List<ListGridAction> active = new ArrayList<>();
        for (ListGridAction action : toolbarActions) {
            if (!readOnly || action.getForListGridReadOnly()) {
                active.add(action);
            }
        }
        return active;
    }

    public List<ListGridAction> getRowActions() {
        return rowActions;
    }

    public void addRowAction(ListGridAction action) {
        rowActions.add(action);
    }

    public void removeAllRowActions() {
        rowActions.clear();
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getSectionKey() {
        return sectionKey;
    }

    public void setSectionKey(String sectionKey) {
        this.sectionKey = sectionKey;
    }

    public String getContainingEntityId() {
        return containingEntityId;
    }

    public void setContainingEntityId(String containingEntityId) {
        this.containingEntityId = containingEntityId;
    }

    public String getSubCollectionFieldName() {
        return subCollectionFieldName;
    }

    public void setSubCollectionFieldName(String subCollectionFieldName) {
        this.subCollectionFieldName = subCollectionFieldName;
    }

    public String getCollectionUrl() {
        return collectionUrl;
    }

    public void setCollectionUrl(String collectionUrl) {
        this.collectionUrl = collectionUrl;
    }

    public String getHeaderFieldNames() {
        return headerFieldNames;
    }

    public void setHeaderFieldNames(String headerFieldNames) {
        this.headerFieldNames = headerFieldNames;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public List<SectionCrumb> getSectionCrumbs() {
        return sectionCrumbs;
    }

    public void setSectionCrumbs(List<SectionCrumb> sectionCrumbs) {
        this.sectionCrumbs = sectionCrumbs == null ? new ArrayList<>() : sectionCrumbs;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * @return whether rows after the ones shown exist
     */
    public boolean getHasNextPage() {
        return startIndex + records.size() < totalRecords;
    }

    public boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean getClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean getCanFilterAndSort() {
        return canFilterAndSort == null || canFilterAndSort;
    }

    public void setCanFilterAndSort(Boolean canFilterAndSort) {
        this.canFilterAndSort = canFilterAndSort;
    }

    public Boolean getCanSimpleFilter() {
        return canSimpleFilter;
    }

    public void setCanSimpleFilter(Boolean canSimpleFilter) {
        this.canSimpleFilter = canSimpleFilter;
    }

    /**
     * @return the property the rows are sorted by, or null
     */
    public String getSortProperty() {
        return sortProperty;
    }

    public void setSortProperty(String sortProperty) {
        this.sortProperty = sortProperty;
    }

    /**
     * @return ASCENDING or DESCENDING, or null
     */
    public String getSortDirection() {
        return sortDirection;
    }

    public void setSortDirection(String sortDirection) {
        this.sortDirection = sortDirection;
    }

    /**
     * @return the sort direction a click on the column's header asks for: DESCENDING when the rows are sorted by it
     *         ascending, else ASCENDING
     */
    public String getNextSortDirection(String property) {
        return property != null && property.equals(sortProperty) && !"DESCENDING".equals(sortDirection)
                ? "DESCENDING" : "ASCENDING";
    }

    public Boolean getFetchAll() {
        return fetchAll;
    }

    public void setFetchAll(Boolean fetchAll) {
        this.fetchAll = fetchAll;
    }
}
