/*
 * Holds one row-level error from an Excel upload: sheet name, row number, message and the raw row
 * text.
 */
package org.dalnovan.admin.server.service;

import java.io.Serializable;

public class ExcelUploadResultMessageDTO implements Serializable {
    protected String sheetName;
    protected Integer rowNumber;
    protected String errorMessage;
    protected String rawData;

    /**
     * Each with-setter returns this, so the calls can be chained the way
     * ExcelUploadResultDTO.addError chains them.
     */
    public ExcelUploadResultMessageDTO withSheetName(String sheetName){
        this.sheetName = sheetName;
        return this;
    }

    public ExcelUploadResultMessageDTO withRowNumber(Integer rowNumber){
        this.rowNumber = rowNumber;
        return this;
    }

    public ExcelUploadResultMessageDTO withErrorMessage(String errorMessage){
        this.errorMessage = errorMessage;
        return this;
    }

    public ExcelUploadResultMessageDTO withRawData(String rawData){
        this.rawData = rawData;
        return this;
    }

    public String getSheetName() {
        return sheetName;
    }

    public Integer getRowNumber() {
        return rowNumber;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getRawData() {
        return rawData;
    }
}
