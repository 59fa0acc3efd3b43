/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.form.component;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dalnovan.openadmin.web.form.entity.Field;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * One row of a list grid: the entity's id and one field (value and display value) per header field.
 */
public class ListGridRecord {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    protected ListGrid listGrid;
    protected String id;
    protected int index;
    protected Map<String, Field> fields = new LinkedHashMap<>();
    protected List<Field> hiddenFields = new ArrayList<>();
    protected boolean isDirty;
    protected boolean isError;
    protected Boolean readOnly;
    protected boolean canLinkToExternalEntity;
    protected String externalEntityPath;

    public ListGrid getListGrid() {
        return listGrid;
    }

    public void setListGrid(ListGrid listGrid) {
        this.listGrid = listGrid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * @return the row's link from the application root: the grid's path followed by the id
     */
    public String getPath() {
        return (listGrid == null ? "" : listGrid.getPath()) + "/" + id;
    }

    /**
     * @return the row's field of that name, or an empty field (so a missing cell shows as blank)
     */
    public Field getField(String name) {
        Field field = fields.get(name);
        if (field == null) {
            field = new Field().withName(name);
        }
        return field;
    }

    public Map<String, Field> getFields() {
        return fields;
    }

    public void addField(Field field) {
        fields.put(field.getName(), field);
    }

    public List<Field> getHiddenFields() {
        return hiddenFields;
    }

    /**
     * @return the hidden fields as JSON: {"hiddenFields":[{"name":..,"val":..},..]}
     */
    public String getHiddenFieldsJson() {
        List<Map<String, String>> values = new ArrayList<>();
        for (Field field : hiddenFields) {
            Map<String, String> value = new LinkedHashMap<>();
            value.put("name", field.getName());
            value.put("val", field.getValue());
            values.add(value);
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("hiddenFields", values);
        try {
            return MAPPER.writeValueAsString(json);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean getIsDirty() {
        return isDirty;
    }

    public void setIsDirty(boolean isDirty) {
        this.isDirty = isDirty;
    }

    public boolean getIsError() {
        return isError;
    }

    public void setIsError(boolean isError) {
        this.isError = isError;
    }

    /**
     * @return whether the row is read-only (by default as its grid is)
     */
    public boolean getReadOnly() {
        if (readOnly != null) {
            return readOnly;
        }
        return listGrid != null && listGrid.getReadOnly();
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean getCanLinkToExternalEntity() {
        return canLinkToExternalEntity;
    }

    public void setCanLinkToExternalEntity(boolean canLinkToExternalEntity) {
        this.canLinkToExternalEntity = canLinkToExternalEntity;
    }

    public String getExternalEntityPath() {
        return externalEntityPath;
    }

    public void setExternalEntityPath(String externalEntityPath) {
        this.externalEntityPath = externalEntityPath;
    }
}
