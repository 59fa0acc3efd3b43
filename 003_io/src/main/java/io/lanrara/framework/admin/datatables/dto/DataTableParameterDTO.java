/*
 * Holds one DataTables parameter: a name, a value and optional sort settings, set either through
 * fluent with-methods or plain setters. getSortDirection turns the stored direction string into a
 * SortDirection only when sorting is on.
 */
package io.lanrara.framework.admin.datatables.dto;

import java.io.Serializable;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.openadmin.dto.SortDirection;

public class DataTableParameterDTO implements Serializable {

    protected String name;
    protected String value;
    protected Boolean sorted;
    protected String sortDirection;

    public SortDirection getSortDirection() {
        // BooleanUtils.toBoolean treats null as false, so an unset sorted flag yields null. A null
        // direction falls back to ASCENDING's string form; any other string that is not a
        // SortDirection constant name makes valueOf throw IllegalArgumentException.
        if (BooleanUtils.toBoolean(sorted))
            return SortDirection.valueOf(StringUtils.defaultString(sortDirection, SortDirection.ASCENDING.toString()));

        return null;
    }

    /**
     * The with-methods return this so calls can be chained.
     */
    public DataTableParameterDTO withName(String name) {
        this.name = name;
        return this;
    }

    public DataTableParameterDTO withValue(String value) {
        this.value = value;
        return this;
    }

    public DataTableParameterDTO withSorted(Boolean sorted) {
        this.sorted = sorted;
        return this;
    }

    public DataTableParameterDTO withSortDirection(String sortDirection) {
        this.sortDirection = sortDirection;
        return this;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public Boolean getSorted() {
        return this.sorted;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    public void setSorted(final Boolean sorted) {
        this.sorted = sorted;
    }

    public void setSortDirection(final String sortDirection) {
        this.sortDirection = sortDirection;
    }
}
