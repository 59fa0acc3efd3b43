/*
 * Reads one named sheet of a POI workbook into lists of string maps. The constructor looks up the
 * sheet, and bind then walks its rows. The first row supplies the column keys, and every row from
 * the 1-based bodyLine onward becomes a map from key to cell text. Rows whose cells are all blank
 * are dropped. body and rows are filled by identical code from the same rows, so they hold equal
 * content, and a missing sheet leaves every list empty.
 */
package org.dalnovan.admin.server.service;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.NumberToTextConverter;

public class RcmWorkbook {

    private Workbook workbook;
    private Sheet worksheet;
    private List<String> keyList;
    private List<Map<String,String>> rows;
    private List<Map<String,String>> body;
    /**
     * 1-based row number where data starts; a value of 1 would also put the header row into the
     * data lists.
     */
    private int bodyLine;
    /**
     * Holds the physical row count after construction, but the public getSize replaces it with the
     * body size.
     */
    private int size;




    public RcmWorkbook(Workbook workbook, String sheet, int bodyLine){
        this.workbook = workbook;
        // Workbook.getSheet returns null for an unknown name; init and bind both treat a null
        // sheet as having no rows.
        this.worksheet = this.workbook.getSheet(sheet);
        keyList = new ArrayList<>();
        rows = new ArrayList<Map<String, String>>();
        body = new ArrayList<Map<String, String>>();
        this.bodyLine = bodyLine;
        size = 0;

        init(worksheet);
        bind(worksheet);
    }

    private void init(Sheet sheet){

        size = getSize(sheet);
    }
    private int getSize(Sheet sheet) {
        if(sheet == null){
            return 0;
        }
        return sheet.getPhysicalNumberOfRows();
    }

    private void bind(Sheet sheet){
        // idx is the 1-based row number, running up to lastRowNum+1, and rowIdx is its 0-based
        // index; with bodyLine 3, keys come from index 0, index 1 is skipped and data starts at
        // index 2, and absent rows are skipped.
        for(int idx = 1; idx <= (sheet == null ? 0 : sheet.getLastRowNum() + 1); idx++){
            int rowIdx = idx -1;
            if(sheet.getRow(rowIdx)!=null){
                if(idx == 1) {
                    addKeys(sheet.getRow(rowIdx));
                }
                if(idx >= bodyLine){
                    addBodyList(sheet.getRow(rowIdx));
                    addDataList(sheet.getRow(rowIdx));
                }
            }
        }
    }

    //  header 읽기
    private void addKeys(Row header){
        for(int columnIndex = 0; columnIndex < header.getLastCellNum(); columnIndex++){
            Cell cell = header.getCell(columnIndex);
            if(cell !=null){
                // Asterisks are stripped and the text trimmed, so a header "Name *" becomes key
                // "Name"; empty header cells give key "", and duplicate keys make later columns
                // overwrite earlier ones in each row map.
                keyList.add(String.valueOf(cell).replace("*","").trim());
            } else {
                keyList.add("");
            }
        }
    }

    //  row 값(key:value) 추출
    private void addBodyList(Row row){
        Map<String, String> rowData = new HashMap<String, String>();
        StringBuilder tempVal = new StringBuilder();
        // Only columns within the header width are read, and null cells are left out of the map
        // instead of being stored as empty strings.
        for(int columnIndex = 0; columnIndex < keyList.size(); columnIndex++){
            Cell cell = row.getCell(columnIndex);
            if(cell != null && keyList.size() > columnIndex){
                rowData.put(keyList.get(columnIndex), getValue(cell));
                tempVal.append(getValue(cell).trim());
            }
        }
        // A row is kept only if at least one of its cells has non-blank text.
        if(tempVal.toString().length()>0) {
            body.add(rowData);
        }
    }

    private String getValue(Cell cell) {
        String result = "";
        if (cell == null){
            return result;
        }
        // Formula cells are read by their cached result type, so the last computed value is used
        // without re-evaluating.
        switch (cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType()) {
            case NUMERIC:
                // Date-formatted numbers become "yyyy-MM-dd HH:mm:ss" in the JVM's default time
                // zone; other numbers go through NumberToTextConverter, so 3.0 becomes "3".
                if(DateUtil.isCellDateFormatted(cell)){
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    result = sdf.format(cell.getDateCellValue());
                }else
                result =  NumberToTextConverter.toText(cell.getNumericCellValue());
                break;
            case STRING:
                result = cell.getStringCellValue();
                break;
            case BOOLEAN:
                if (cell.getBooleanCellValue()) result = "true";
                else  result = "false";
                break;
            // Blank, error and any other cell types give an empty string.
            default:
                result = "";
        }
        // Results are trimmed, and whitespace-only text becomes an empty string.
        if(StringUtils.isNotBlank(result))
            return result.trim();
        else
            return "";
    }
    //  row 값(key:value) 추출
    private void addDataList(Row row){
        Map<String, String> rowData = new HashMap<String, String>();
        StringBuilder tempVal = new StringBuilder();
        for(int columnIndex = 0; columnIndex < keyList.size(); columnIndex++){
            Cell cell = row.getCell(columnIndex);
            if(cell != null && keyList.size() > columnIndex){
                rowData.put(keyList.get(columnIndex), getValue(cell));
                tempVal.append(getValue(cell).trim());
            }
        }
        if(tempVal.toString().length()>0)
            rows.add(rowData);
    }

    public Workbook getWorkbook() {
        return workbook;
    }

    public Sheet getWorkSheet() {
        return worksheet;
    }

    public List<Map<String, String>> getRows() {
        return rows;
    }

    public List<Map<String, String>> getBody() {
        return body;
    }

    public List<String> getKeyList() {
        return keyList;
    }

    /**
     * Returns the number of non-blank body rows and overwrites size, replacing the physical row
     * count stored during construction.
     */
    public int getSize(){
        size = body.size();
        return size;
    }



}
