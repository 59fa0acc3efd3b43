/*
 * Turns one ListGridRecord into a row for a DataTables response: the row id, a space-separated CSS
 * class string and a set of data-* attributes are captured in the constructor. toString renders
 * the row as JSON, with the DT_Row* keys first and then every cell from the data map. The data map
 * starts empty and is filled only through setData or getData.
 */
package io.lanrara.framework.admin.datatables.dto;

import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.util.JsonUtil;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

import org.dalnovan.openadmin.web.form.component.ListGridRecord;

public class DataDTO implements Serializable {

    private String id;
    /**
     * LinkedHashMap keeps cell insertion order, which is the key order in the JSON from toString.
     */
    private Map<String, String> data = new LinkedHashMap<String, String>();
    private Map<String, String> rowAttrs = new LinkedHashMap<String, String>();
    private Map<String, String> rowData = new LinkedHashMap<String, String>();

    private String rowClass;

    public DataDTO(ListGridRecord record) {
        this.id = record.getId();
        this.addRowClass(record);
        this.addRowAttribute(record);
        this.addRowData(record);
    }

    private void addRowData(ListGridRecord record) {
    }

    private void addRowAttribute(ListGridRecord record) {
        rowAttrs.put("data-link", record.getPath());
        rowAttrs.put("data-index", String.valueOf(record.getIndex()));
        rowAttrs.put("data-rowid", record.getId());
        rowAttrs.put("data-hiddenfields", record.getHiddenFieldsJson());
    }

    /**
     * dirty wins over error, so a record that is both gets only "dirty". "clickable" is appended
     * only when the grid is clickable and the record is not read-only; a dirty clickable row gives
     * "dirty clickable", and a plain row gives an empty string.
     */
    private void addRowClass(ListGridRecord record) {
        StringJoiner joiner = new StringJoiner(" ");
        if (record.getIsDirty()) {
            joiner.add("dirty");
        } else if (record.getIsError()) {
            joiner.add("error");
        }

        if (record.getListGrid().getClickable() && !record.getReadOnly()) {
            joiner.add("clickable");
        }
        this.rowClass = joiner.toString();
    }

    @Override
    public String toString() {
        try {
            Map<String, Object> returnMap = new LinkedHashMap<>();
            returnMap.put("DT_RowId", this.id);
            returnMap.put("DT_RowClass", this.rowClass);
            // Maps are put in as objects, so they become nested JSON objects under these keys.
            returnMap.put("DT_RowAttr", this.rowAttrs);
            returnMap.put("DT_RowData", this.rowData);

            // Cell entries are added after the DT_Row* keys, so a cell named like one of them
            // replaces that value.
            for (Map.Entry<String, String> entry : this.data.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                returnMap.put(key, value);
            }

            return JsonUtil.getJsonFromObject(returnMap);
        } catch (Exception e) {
            ExceptionUtil.printStackTrace(e);
            return null;
        }
    }

    public String getId() {
        return this.id;
    }

    public Map<String, String> getData() {
        return this.data;
    }

    public Map<String, String> getRowAttrs() {
        return this.rowAttrs;
    }

    public Map<String, String> getRowData() {
        return this.rowData;
    }

    public String getRowClass() {
        return this.rowClass;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setData(final Map<String, String> data) {
        this.data = data;
    }

    public void setRowAttrs(final Map<String, String> rowAttrs) {
        this.rowAttrs = rowAttrs;
    }

    public void setRowData(final Map<String, String> rowData) {
        this.rowData = rowData;
    }

    public void setRowClass(final String rowClass) {
        this.rowClass = rowClass;
    }
}
