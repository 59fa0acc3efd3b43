/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.dto;

import java.io.Serializable;

/**
 * The answer of an inspect (class metadata) or a fetch (a page of records and the total count of matching records).
 */
public class DynamicResultSet implements Serializable {

    private ClassMetadata classMetaData;
    private Entity[] records = new Entity[0];
    private Integer totalRecords = 0;
    private Integer startIndex;
    private Integer pageSize;

    public DynamicResultSet() {
    }

    public DynamicResultSet(ClassMetadata classMetaData) {
        this.classMetaData = classMetaData;
    }

    public DynamicResultSet(Entity[] records, Integer totalRecords) {
        setRecords(records);
        this.totalRecords = totalRecords;
    }

    public DynamicResultSet(ClassMetadata classMetaData, Entity[] records, Integer totalRecords) {
        this(records, totalRecords);
        this.classMetaData = classMetaData;
    }

    public ClassMetadata getClassMetaData() {
        return classMetaData;
    }

    public void setClassMetaData(ClassMetadata classMetaData) {
        this.classMetaData = classMetaData;
    }

    public Entity[] getRecords() {
        return records;
    }

    public void setRecords(Entity[] records) {
        this.records = records == null ? new Entity[0] : records;
    }

    public Integer getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(Integer totalRecords) {
        this.totalRecords = totalRecords;
    }

    public Integer getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(Integer startIndex) {
        this.startIndex = startIndex;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
