/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The filter values and the sort of one property of a list request. Several filter values match any of them.
 */
public class FilterAndSortCriteria implements Serializable {

    /** a filter value that matches records whose property is null */
    public static final String IS_NULL_FILTER_VALUE = "BLC_SPECIAL_FILTER_VALUE:NULL";
    /** a filter value that matches records whose property is not null */
    public static final String IS_NOT_NULL_FILTER_VALUE = "::not_null_value::";

    private String propertyId;
    private List<String> filterValues = new ArrayList<>();
    private SortDirection sortDirection;
    private Integer order;

    public FilterAndSortCriteria(String propertyId) {
        this.propertyId = propertyId;
    }

    public FilterAndSortCriteria(String propertyId, String filterValue) {
        this(propertyId);
        setFilterValue(filterValue);
    }

    public FilterAndSortCriteria(String propertyId, List<String> filterValues) {
        this(propertyId);
        setFilterValues(filterValues);
    }

    public FilterAndSortCriteria(String propertyId, List<String> filterValues, SortDirection sortDirection) {
        this(propertyId, filterValues);
        this.sortDirection = sortDirection;
    }

    public FilterAndSortCriteria(String propertyId, SortDirection sortDirection) {
        this(propertyId);
        this.sortDirection = sortDirection;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    public void setFilterValue(String value) {
        filterValues.clear();
        if (value != null) {
            filterValues.add(value);
        }
    }

    public void setFilterValues(Collection<String> values) {
        filterValues.clear();
        if (values != null) {
            for (String value : values) {
                if (value != null) {
                    filterValues.add(value);
                }
            }
        }
    }

    public List<String> getFilterValues() {
        return filterValues;
    }

    public void clearFilterValues() {
        filterValues.clear();
    }

    public boolean hasFilterValues() {
        return !filterValues.isEmpty();
    }

    public SortDirection getSortDirection() {
        return sortDirection;
    }

    public void setSortDirection(SortDirection sortDirection) {
        this.sortDirection = sortDirection;
    }

    /**
     * @return true ascending, false descending, null when this property does not sort
     */
    public Boolean getSortAscending() {
        return sortDirection == null ? null : sortDirection == SortDirection.ASCENDING;
    }

    /**
     * @param sortAscending true ascending, false descending, null no sort on this property
     */
    public void setSortAscending(Boolean sortAscending) {
        if (sortAscending == null) {
            sortDirection = null;
        } else {
            sortDirection = sortAscending ? SortDirection.ASCENDING : SortDirection.DESCENDING;
        }
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    @Override
    public String toString() {
        return propertyId + filterValues + (sortDirection == null ? "" : " " + sortDirection);
    }
}
