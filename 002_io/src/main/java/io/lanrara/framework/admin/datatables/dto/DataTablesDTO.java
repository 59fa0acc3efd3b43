/*
 * Builds the response body for a DataTables grid: a draw counter, total and filtered record
 * counts, an optional error, and one row of cell values per record. addData turns a ListGridRecord
 * into a DataDTO row, then walks the grid's visible header fields. For each one it renders an HTML
 * fragment, chosen by grid type and field kind, and stores it through addFieldData under the
 * field's friendly name. Rows are matched by id, so a row must be added before its cells can be
 * stored. toString emits the whole object as JSON-style text without the error, while
 * getJsonDataOnly emits only the rows as a JavaScript variable assignment.
 */
package io.lanrara.framework.admin.datatables.dto;

import com.google.gson.GsonBuilder;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.framework.admin.config.dto.SectionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.openadmin.web.form.component.ListGridRecord;
import org.dalnovan.openadmin.web.form.component.MediaField;
import org.dalnovan.openadmin.web.form.entity.Field;

/**
 * Data tables dto.
 *
 */
public class DataTablesDTO implements ResponseHolder {
    /**
     * Left out of toString, so it never appears in that JSON text.
     */
    private ErrorDTO error;
    /**
     * Echoes the DataTables request counter and starts at 1 until withDraw or setDraw replaces it.
     */
    private int draw = 1;
    private int recordsTotal;
    private int recordsFiltered;
    /**
     * One entry per added record, in insertion order; addFieldData finds rows in this list by id.
     */
    private List<DataDTO> data = new ArrayList<>();

    /**
     * Add data.
     *
     * @param record the record
     *
     * @return the datatables dto
     */
    public DataTablesDTO addData(ListGridRecord record) {
        // The row is appended before its cells are filled, because addFieldData looks rows up in
        // this list by id.
        final DataDTO data = new DataDTO(record);
        this.data.add(data);
        final String id = data.getId();
        // Header fields set which columns are rendered; the header named id is skipped, so no cell
        // is stored for it.
        for (final Field headerField : record.getListGrid().getHeaderFields()) {
            if (!headerField.getName().equals("id") && headerField.getIsVisible()) {
                // The record's own field, not the header, supplies the value, the display text and
                // the friendly name used as the cell key.
                final Field field = record.getField(headerField.getName());
                final String listGridType = record.getListGrid().getListGridType();
                final String friendlyName = field.getFriendlyName();
                String friendlyValue = null;
                // A null grid type throws NullPointerException here, because a String switch calls
                // hashCode on its selector.
                switch (listGridType) {
                    case "main":
                        // In the main grid the checks run in this order, so a main-entity link
                        // wins over an external link, an image or a colour.
                        if (headerField.getMainEntityLink()) {
                            friendlyValue = getMainEntityLinkValue(field.getDisplayValue(), record.getPath());
                        } else if (headerField.getCanLinkToExternalEntity()) {
                            // The raw value is the foreign key id used in the link URL, while the
                            // display value is the visible text.
                            friendlyValue = getMainCanLinkToExternalEntityValue(field.getValue(), field.getDisplayValue(), headerField.getForeignKeyClass());
                        } else if (SupportedFieldType.IMAGE.toString().equals(field.getFieldType()) && field instanceof MediaField) {
                            friendlyValue = getImageValue(record, field);
                        } else if (SupportedFieldType.COLOR.toString().equals(field.getFieldType())) {
                            friendlyValue = getColorValue(field.getValue());
                        } else {
                            friendlyValue = field.getDisplayValue();
                        }
                        break;
                    case "asset_grid":
                        // Like the main case, this link points at the record's own path.
                        if (headerField.getMainEntityLink()) {
                            friendlyValue = getMainEntityLinkValue(field.getDisplayValue(), record.getPath());
                        } else if (SupportedFieldType.IMAGE.toString().equals(field.getFieldType()) && field instanceof MediaField) {
                            friendlyValue = getImageValue(record, field);
                        }
                        // asset grid values continue through the default handling below
                    default:
                        // In the default case an external-link header shows plain display text; a
                        // link is appended only when the header is a main-entity link and the
                        // record itself can link out.
                        if (headerField.getCanLinkToExternalEntity()) {
                            friendlyValue = field.getDisplayValue();
                        } else if (headerField.getMainEntityLink()) {
                            if (record.getCanLinkToExternalEntity()) {
                                // Appends an icon link to the record's external entity path after
                                // the display text.
                                friendlyValue = getDefaultCanLinkToExternalEntityValue(field.getDisplayValue(), record.getExternalEntityPath());
                            } else {
                                friendlyValue = field.getDisplayValue();
                            }
                        } else if (SupportedFieldType.IMAGE.toString().equals(field.getFieldType()) && field instanceof MediaField) {
                            friendlyValue = getImageValue(record, field);
                        } else if (SupportedFieldType.COLOR.toString().equals(field.getFieldType())) {
                            friendlyValue = getColorValue(field.getValue());
                        } else {
                            friendlyValue = field.getDisplayValue();
                        }
                        break;
                }
                // The raw field value is passed so addFieldData can embed it in hidden inputs
                // beside the rendered cell.
                addFieldData(id, field.getName(), field.getValue(), friendlyName, friendlyValue);
            }
        }
        return this;
    }

    /**
     * Add field data.
     *
     * @param id            the id
     * @param name          the name
     * @param value         the value
     * @param friendlyName  the friendly name
     * @param friendlyValue the friendly value
     */
    public void addFieldData(final String id, final String name, final String value, final String friendlyName, String friendlyValue) {
        // Every row whose id matches gets the cell, so rows with duplicate ids share values; an id
        // with no row stores nothing.
        for (final DataDTO dto : data) {
            if (dto.getId().equals(id)) {
                // Empty or null values add no hidden inputs. Example: name sku and value A'1
                // produce hidden inputs with value='sku' and value='A&#39;1'.
                if (StringUtils.isNotEmpty(value)) {
                    friendlyValue = friendlyValue
                                    + "<input type='hidden' name='data-fieldname' value='" + escapeAttribute(name) + "' /><input type='hidden' name='data-fieldvalue' value='" + escapeAttribute(value) + "' />";
                }
                // The friendly name is the map key, so two fields with the same friendly name
                // overwrite each other within a row.
                dto.getData().put(friendlyName, friendlyValue);
            }
        }

    }

    /**
     * With error datatables dto.
     *
     * @param error the error
     *
     * @return the datatables dto
     */
    public DataTablesDTO withError(final ErrorDTO error) {
        // The with methods return this, so a response can be built in one chained expression.
        this.error = error;
        return this;
    }

    /**
     * With draw datatables dto.
     *
     * @param draw the draw
     *
     * @return the datatables dto
     */
    public DataTablesDTO withDraw(final int draw) {
        this.draw = draw;
        return this;
    }

    /**
     * With records total datatables dto.
     *
     * @param recordsTotal the records total
     *
     * @return the datatables dto
     */
    public DataTablesDTO withRecordsTotal(final int recordsTotal) {
        this.recordsTotal = recordsTotal;
        return this;
    }

    /**
     * With records filtered datatables dto.
     *
     * @param recordsFiltered the records filtered
     *
     * @return the datatables dto
     */
    public DataTablesDTO withRecordsFiltered(final int recordsFiltered) {
        this.recordsFiltered = recordsFiltered;
        return this;
    }

    @Override
    public String toString() {
        // An anonymous subclass overrides accept to drop the error field. Every other field,
        // including the data rows, is printed in JSON style.
        final ReflectionToStringBuilder builder = new ReflectionToStringBuilder(this, ToStringStyle.JSON_STYLE) {
            @Override
            protected boolean accept(final java.lang.reflect.Field field) {
                return !field.getName().equals("error");
            }
        };
        return builder.toString();
    }

    private static String escapeAttribute(final String text) {
        // escapeHtml4 leaves single quotes alone, so they are replaced with &#39; because the
        // hidden inputs quote their attributes with '. Example: O'Neil & Co becomes O&#39;Neil
        // &amp; Co.
        return StringUtils.replace(StringEscapeUtils.escapeHtml4(text), "'", "&#39;");
    }

    private String getMainEntityLinkValue(final String displayValue, final String path) {
        // An empty display value would leave the link with no clickable text, so a placeholder is
        // used. Example: empty text and path /p/7 give <a href='/p/7' target=_blank>(No value
        // set)</a>.
        final String text = StringUtils.isEmpty(displayValue) ? "(No value set)" : displayValue;
        return "<a href='" + path + "' target=_blank>" + text + "</a>";
    }

    private String getMainCanLinkToExternalEntityValue(final String value, final String displayValue, final String foreignKeyClass) {
        // The literal string null is treated like no value, so no link is built for it. Example:
        // value 42 appends an icon link to the foreign key class's section URL followed by /42.
        if (StringUtils.isNotEmpty(value) && !value.equals("null")) {
            return displayValue + "<a href='" + SectionType.getSectionUrlByClass(foreignKeyClass) + "/" + value
                   + "' target=_blank>&nbsp;<i class='fal fa-external-link'></i></a>";
        } else {
            return displayValue;
        }
    }

    private String getDefaultCanLinkToExternalEntityValue(final String displayValue, final String externalEntityPath) {
        // Unlike the main-grid variant, this uses the path as given and appends the link without
        // checking any value.
        return displayValue + "<a href='" + externalEntityPath + "' target=_blank>&nbsp;<i class='fal fa-external-link'></i></a>";
    }

    private String getImageValue(final ListGridRecord record, final Field field) {
        final MediaField mediaField = (MediaField) field;
        final String value = field.getValue();
        // Reads the record's thumbnailKey field, so records rendered with image columns must carry
        // one.
        final String thumbnailKey = record.getField("thumbnailKey").getValue();
        final String height = mediaField.getHeight();
        // The thumbnail URL is the image value with the key appended. Example: /img/a.jpg and ?t=s
        // give /img/a.jpg?t=s, while data-fullurl keeps the plain value.
        final String imgSrc = value + thumbnailKey;
        return "<img class='thumbnail' style='height: " + height + "px;' src='" + imgSrc + "' data-fullurl='" + value + "' />";
    }

    private String getColorValue(final String value) {
        // The raw value becomes the CSS background-color of an empty square.
        return "<span class='sandbox-color-square' style='background-color: " + value + ";' />";
    }

    /**
     * Gets json data only.
     *
     * @param dataName the data name
     *
     * @return the json data only
     */
    public String getJsonDataOnly(final String dataName) {
        final Data data = new Data(getData());
        // HTML escaping is turned off so the rendered cell markup stays literal instead of Gson's
        // default unicode escapes for characters such as < and >.
        final String dataJson = new GsonBuilder().disableHtmlEscaping().create().toJson(data);
        // Rewrites the object wrapper into a script assignment. Example: {"data":[{"Name":"A"}]}
        // with dataName rows becomes var rows =[{"Name":"A"}] once the last closing brace is cut.
        final String json = StringUtils.substringBeforeLast(StringUtils.replace(dataJson, "{\"data\":[", "var " + dataName + " =["), "}");
        return json;
    }

    /**
     * Gets error.
     *
     * @return the error
     */
    public ErrorDTO getError() {
        return error;
    }

    /**
     * Gets draw.
     *
     * @return the draw
     */
    public int getDraw() {
        return draw;
    }

    /**
     * Gets records total.
     *
     * @return the records total
     */
    public int getRecordsTotal() {
        return recordsTotal;
    }

    /**
     * Gets records filtered.
     *
     * @return the records filtered
     */
    public int getRecordsFiltered() {
        return recordsFiltered;
    }

    /**
     * Gets data.
     *
     * @return the data
     */
    public List<DataDTO> getData() {
        return data;
    }

    /**
     * Sets error.
     *
     * @param error the error
     */
    public void setError(final ErrorDTO error) {
        this.error = error;
    }

    /**
     * Sets draw.
     *
     * @param draw the draw
     */
    public void setDraw(final int draw) {
        this.draw = draw;
    }

    /**
     * Sets records total.
     *
     * @param recordsTotal the records total
     */
    public void setRecordsTotal(final int recordsTotal) {
        this.recordsTotal = recordsTotal;
    }

    /**
     * Sets records filtered.
     *
     * @param recordsFiltered the records filtered
     */
    public void setRecordsFiltered(final int recordsFiltered) {
        this.recordsFiltered = recordsFiltered;
    }

    /**
     * Sets data.
     *
     * @param data the data
     */
    public void setData(final List<DataDTO> data) {
        // Replaces the row list outright, so later addFieldData calls search the new list.
        this.data = data;
    }

    /**
     * The type Data.
     */
    public static class Data {
        /**
         * Holds only the row maps, so Gson serialises an instance as a single data property.
         */
        private Map<String, String>[] data;

        /**
         * Instantiates a new Data.
         *
         * @param data the data
         */
        public Data(final List<DataDTO> data) {
            final List<Map<String, String>> dataList = new ArrayList<>();
            for (final DataDTO dto : data) {
                dataList.add(dto.getData());
            }
            // A raw Map array is created because Java cannot instantiate an array of a generic
            // type.
            this.data = dataList.toArray(new Map[0]);
        }

        /**
         * To json string.
         *
         * @return the string
         */
        public String toJson() {
            // Uses the same reflective JSON style as the outer toString; here only the data array
            // is printed.
            final ReflectionToStringBuilder builder = new ReflectionToStringBuilder(this, ToStringStyle.JSON_STYLE) {
                @Override
                protected boolean accept(final java.lang.reflect.Field field) {
                    return !field.getName().equals("error");
                }
            };
            return builder.toString();
        }
    }
}
