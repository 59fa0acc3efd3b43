/*
 * Builds the response a DataTables grid reads: a draw counter, total and filtered record counts,
 * and one DataDTO row per list grid record. addData walks the grid's visible header fields and
 * renders each cell as escaped HTML (plain text, detail or external links, image thumbnails or
 * colour swatches), choosing the rendering by grid type and header flags. It then stores each cell
 * through addFieldData, which finds the row by id. The with* methods set the counters fluently.
 * toString serialises everything except the error as JSON, and getJsonDataOnly emits only the rows
 * as a JavaScript variable assignment.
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

public class DataTablesDTO implements ResponseHolder {
	/**
	 * Kept out of the JSON that toString produces, because accept() filters this field by name.
	 */
	private ErrorDTO error;

	/**
	 * Starts at 1 until withDraw or setDraw replaces it with the counter the grid sent with its
	 * request.
	 */
	private int draw = 1;

	private int recordsTotal;

	private int recordsFiltered;

	/**
	 * One entry per record passed to addData. addFieldData finds rows in this list by matching
	 * getId().
	 */
	private List<DataDTO> data = new ArrayList<>();

	public DataTablesDTO() {

	}

    /**
     * The row is added to the list before its cells are filled, because addFieldData only writes
     * into rows it can find in this list by id.
     */
    public DataTablesDTO addData(ListGridRecord record) {
        final DataDTO data = new DataDTO(record);
        this.data.add(data);

        final String id = data.getId();
        for (Field headerField: record.getListGrid().getHeaderFields()) {

            // The id column gets no cell of its own, and hidden header fields are skipped as well.
            if (headerField.getName().equals("id")) {
            	continue;
			}

			if (!headerField.getIsVisible()) {
				continue;
			}

            // 값
            final Field field = record.getField(headerField.getName());
            // Only "main" is treated specially and every other type takes the default branch. The
            // value must not be null, because a switch on a null String throws
            // NullPointerException.
            final String listGridType = record.getListGrid().getListGridType();
            String name = field.getFriendlyName();
            String value = null;

            switch(listGridType) {
                case "main":
                    // For the main grid the checks run in this order: a detail link to the
                    // record's path, then a display value with an external-link icon, then an
                    // image, then a colour, then plain escaped text.
                    if (headerField.getMainEntityLink()) {
                        value = getMainEntityLinkValue(field.getDisplayValue(), record.getPath());
                    } else if (headerField.getCanLinkToExternalEntity()) { // 리스트 그리드에 링크
                        value = getMainCanLinkToExternalEntityValue(field.getValue(), field.getDisplayValue(), headerField.getForeignKeyClass());
                    } else if (SupportedFieldType.IMAGE.toString().equals(field.getFieldType()) && field instanceof MediaField) {
                        // 이미지 preview
                        value = getImageValue(record, field);
                    } else if (SupportedFieldType.COLOR.toString().equals(field.getFieldType())) {
                        value = getColorValue(field.getValue());
                    } else {
                        value = escapeHtml(field.getDisplayValue());
                    }

                    break;
                default:
                    // Outside the main grid, the two link flags act differently:
                    // canLinkToExternalEntity only escapes the text, and mainEntityLink adds an
                    // external link only when the record itself allows it.
                    if (headerField.getCanLinkToExternalEntity()) { // 리스트 그리드에 링크

                        value = escapeHtml(field.getDisplayValue());
                    } else if (headerField.getMainEntityLink()) {
						if (record.getCanLinkToExternalEntity()) {
							value = getDefaultCanLinkToExternalEntityValue(field.getDisplayValue(), record.getExternalEntityPath());
						} else {
							value = escapeHtml(field.getDisplayValue());
						}
                    } else if (SupportedFieldType.IMAGE.toString().equals(field.getFieldType()) && field instanceof MediaField) {
                        // 이미지 preview
                        value = getImageValue(record, field);
                    } else if (SupportedFieldType.COLOR.toString().equals(field.getFieldType())) {
                        value = getColorValue(field.getValue());
                    } else {
						value = escapeHtml(field.getDisplayValue());
					}

                    break;
            }

            // Cells are keyed by the field's friendly name, so two fields with the same friendly
            // name end up in one cell and the later one wins.
            addFieldData(id, field.getName(), field.getValue(), name, value);
        }

        return this;
    }

    /**
     * Writes the cell into every row whose id equals the given id. If fieldValue is non-empty, two
     * hidden inputs carrying the field name and value are appended to the rendered HTML. For
     * example, fieldName "status" with fieldValue "A" gives the value followed by inputs holding
     * "status" and "A".
     */
    public void addFieldData(String id, String fieldName, String fieldValue, String name, String value) {

        for (DataDTO dto: data) {
            if (dto.getId().equals(id)) {
                if (StringUtils.isNotEmpty(fieldValue)) {
                    value = value + "<input type='hidden' name='data-fieldname' value='" + escapeHtml(fieldName) + "' />" +
                            "<input type='hidden' name='data-fieldvalue' value='" + escapeHtml(fieldValue) + "' />";
                }
				dto.getData().put(name, value);
            }
        }

    }

	public DataTablesDTO withError(ErrorDTO error) {
		this.error = error;

		return this;
	}
	
	public DataTablesDTO withDraw(int draw) {
		this.draw = draw;
		
		return this;
	}
	
	public DataTablesDTO withRecordsTotal(int recordsTotal) {
		this.recordsTotal = recordsTotal;
		
		return this;
	}
	
	public DataTablesDTO withRecordsFiltered(int recordsFiltered) {
		this.recordsFiltered = recordsFiltered;
		
		return this;
	}

	@Override
	public String toString() {
		// Uses an anonymous subclass so accept() can drop the error field from the reflective JSON
		// output.
		ReflectionToStringBuilder builder = new ReflectionToStringBuilder(this, ToStringStyle.JSON_STYLE) {
			@Override
			protected boolean accept(java.lang.reflect.Field field) {
				return !field.getName().equals("error");
			}
		};

		return builder.toString();
	}

	/**
	 * 메인 리스트 그리드에서 상세 페이지로 링크를 설정한다.
	 */
	private String getMainEntityLinkValue(String displayValue, String path) {
		// An empty or null display value still gives the link visible text, "(No value set)".
		String value = StringUtils.isEmpty(displayValue) ? "(No value set)" : escapeHtml(displayValue);
		return "<a href='" + escapeHtml(path) + "' target=_blank>" + value + "</a>";
	}

	private static String escapeHtml(String text) {
		// escapeHtml4 leaves apostrophes as they are, and the generated attributes are
		// single-quoted, so each apostrophe is replaced as well. For example, O'Brien becomes
		// O&#39;Brien.
		return StringUtils.replace(StringEscapeUtils.escapeHtml4(text), "'", "&#39;");
	}

	/**
	 * 메인 리스트 그리드에서 외부 테이블(조인된)을 링크한다.
	 */
	private String getMainCanLinkToExternalEntityValue(String value, String displayValue, String foreignKeyClass) {
		displayValue = escapeHtml(displayValue);
		// No link is added when the key is empty or is the literal text "null". In that case only
		// the escaped display value is returned.
		if (StringUtils.isNotEmpty(value) && !value.equals("null")) {
			// The href is the section URL looked up for the foreign key class, followed by "/" and
			// the key, all of it escaped as one string.
			displayValue += "<a href='" + escapeHtml(SectionType.getSectionUrlByClass(foreignKeyClass) + "/" + value) + "' target=_blank>&nbsp;<i class='fal fa-external-link'></i></a>";
		}
		
		return displayValue;
	}

	/**
	 * (메인 리스트 그리드 외) 리스트 그리드의 필드 값이 링크로 설정된 경우에 외부 링크를 설정한다.
	 */
	private String getDefaultCanLinkToExternalEntityValue(String displayValue, String externalEntityPath) {
		displayValue = escapeHtml(displayValue);
		displayValue += "<a href='" + escapeHtml(externalEntityPath) + "' target=_blank" + ">&nbsp;<i class='fal fa-external-link'></i></a>";
				
		return displayValue;
	}

	/**
	 * 리스트그리드의 이미지 필드는 라이트 박스로 미리보기가 가능하게 이미지 태그로 설정
	 */
	private String getImageValue(ListGridRecord record, Field field) {
		MediaField mediaField = (MediaField) field;
		String value = field.getValue();
		// The record must contain a "thumbnailKey" field. Its value is appended directly to the
		// image value to form the thumbnail src, for example "a.jpg" plus "_t" gives "a.jpg_t",
		// while data-fullurl keeps the untouched value.
		String thumbnailKey = record.getField("thumbnailKey").getValue();
		String height = mediaField.getHeight();
		
		String imgSrc = value + thumbnailKey;
		value = "<img class='thumbnail' style='height: " + escapeHtml(height) + "px;' src='" + escapeHtml(imgSrc) + "' data-fullurl='" + escapeHtml(value) + "' />";

		return value;
	}

	private String getColorValue(String value) {
		// Draws a square whose background is the field's raw colour value, escaped.
		value = "<span class='sandbox-color-square' style='background-color: " + escapeHtml(value) + ";' />";

		return value;
	}

	/**
	 * datatables 사용 시 구조와 다르게 데이터만 사용할 때 json 가져옴.
	 */
	public String getJsonDataOnly(String dataName) {
		// Gson serialises the rows wrapped as {"data":[...]}. The prefix is then swapped for a
		// variable declaration and the last "}" is dropped, so with dataName "rows",
		// {"data":[{"a":"1"}]} becomes var rows =[{"a":"1"}].
		Data data = new Data(getData());
		String dataJson = new GsonBuilder().create().toJson(data);
		String json = StringUtils.substringBeforeLast(StringUtils.replace(dataJson, "{\"data\":[", "var " + dataName + " =["), "}");

		return json;
	}

	public static class Data {
		/**
		 * One map per row, in the same order as the outer data list.
		 */
		private Map<String, String>[] data;

		public Data(List<DataDTO> data) {
			List<Map<String, String>> dataList = new ArrayList<>();

			for (DataDTO dto: data) {
				dataList.add(dto.getData());
			}

			this.data = dataList.toArray(new Map[]{});
		}

		public String toJson() {
			ReflectionToStringBuilder builder = new ReflectionToStringBuilder(this, ToStringStyle.JSON_STYLE) {
				@Override
				protected boolean accept(java.lang.reflect.Field field) {
					return !field.getName().equals("error");
				}
			};

			return builder.toString();
		}
	}

	public ErrorDTO getError() {
		return error;
	}

	public int getDraw() {
		return draw;
	}

	public int getRecordsTotal() {
		return recordsTotal;
	}

	public int getRecordsFiltered() {
		return recordsFiltered;
	}

	/**
	 * Returns the live list, so changes made through it are seen by addFieldData and
	 * getJsonDataOnly.
	 */
	public List<DataDTO> getData() {
		return data;
	}

	public void setError(final ErrorDTO error) {
		this.error = error;
	}

	public void setDraw(final int draw) {
		this.draw = draw;
	}

	public void setRecordsTotal(final int recordsTotal) {
		this.recordsTotal = recordsTotal;
	}

	public void setRecordsFiltered(final int recordsFiltered) {
		this.recordsFiltered = recordsFiltered;
	}

	public void setData(final List<DataDTO> data) {
		this.data = data;
	}


}
