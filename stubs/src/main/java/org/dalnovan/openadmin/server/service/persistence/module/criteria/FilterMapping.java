/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence.module.criteria;

import java.util.ArrayList;
import java.util.List;

import org.dalnovan.openadmin.dto.SortDirection;

/**
 * One restriction of a fetch: the property path it applies to (none: the predicate works from the root itself),
 * its values and the restriction that turns them into a JPA predicate.
 * <p>
 * Filter values are the texts a user typed (converted to the path's type before use); direct filter values are
 * handed to the predicate as they are. A mapping applies when it has values, or when its direct values are an
 * {@link org.dalnovan.openadmin.server.service.persistence.module.EmptyFilterValues}.
 */
public class FilterMapping {

    private String fullPropertyName;
    private FieldPath fieldPath;
    private List<String> filterValues = new ArrayList<>();
    @SuppressWarnings("rawtypes")
    private List directFilterValues;
    private Restriction restriction;
    private Class<?> inheritedFromClass;
    private SortDirection sortDirection;

    public FilterMapping withFullPropertyName(String fullPropertyName) {
        this.fullPropertyName = fullPropertyName;
        return this;
    }

    public FilterMapping withFieldPath(FieldPath fieldPath) {
        this.fieldPath = fieldPath;
        return this;
    }

    public FilterMapping withFilterValues(List<String> filterValues) {
        setFilterValues(filterValues);
        return this;
    }

    @SuppressWarnings("rawtypes")
    public FilterMapping withDirectFilterValues(List directFilterValues) {
        this.directFilterValues = directFilterValues;
        return this;
    }

    public FilterMapping withRestriction(Restriction restriction) {
        this.restriction = restriction;
        return this;
    }

    /**
     * Sorts the fetch by the mapping's field path too (after the sorts of the criteria).
     */
    public FilterMapping withSortDirection(SortDirection sortDirection) {
        this.sortDirection = sortDirection;
        return this;
    }

    public FilterMapping withInheritedFromClass(Class<?> inheritedFromClass) {
        this.inheritedFromClass = inheritedFromClass;
        return this;
    }

    /**
     * @return the property the mapping belongs to (by default its field path's target property)
     */
    public String getFullPropertyName() {
        if (fullPropertyName == null && fieldPath != null) {
            return fieldPath.getTargetProperty();
        }
        return fullPropertyName;
    }

    public void setFullPropertyName(String fullPropertyName) {
        this.fullPropertyName = fullPropertyName;
    }

    public FieldPath getFieldPath() {
        return fieldPath;
    }

    public void setFieldPath(FieldPath fieldPath) {
        this.fieldPath = fieldPath;
    }

    public List<String> getFilterValues() {
        return filterValues;
    }

    public void setFilterValues(List<String> filterValues) {
        this.filterValues = filterValues == null ? new ArrayList<>() : filterValues;
    }

    @SuppressWarnings("rawtypes")
    public List getDirectFilterValues() {
        return directFilterValues;
    }

    @SuppressWarnings("rawtypes")
    public void setDirectFilterValues(List directFilterValues) {
        this.directFilterValues = directFilterValues;
    }

    public Restriction getRestriction() {
        return restriction;
    }

    public void setRestriction(Restriction restriction) {
        this.restriction = restriction;
    }

    /**
     * @return the entity class that declares the property, when it is narrower than the fetched class; or null
     */
    public Class<?> getInheritedFromClass() {
        return inheritedFromClass;
    }

    public void setInheritedFromClass(Class<?> inheritedFromClass) {
        this.inheritedFromClass = inheritedFromClass;
    }

    public SortDirection getSortDirection() {
        return sortDirection;
    }

    public void setSortDirection(SortDirection sortDirection) {
        this.sortDirection = sortDirection;
    }

    @Override
    public String toString() {
        return "FilterMapping[" + getFullPropertyName() + " " + filterValues + " " + directFilterValues + "]";
    }
}
