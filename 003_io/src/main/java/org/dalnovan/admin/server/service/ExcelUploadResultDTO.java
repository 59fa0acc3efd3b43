/*
 * Collects the outcome of one Excel upload: file name, status, total row count and one message per
 * failed row.
 */
package org.dalnovan.admin.server.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExcelUploadResultDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String fileName;
    private String status;
    private Integer totalCount = 0;
    private Integer successCount = 0;
    private Integer failCount = 0;
    private List<ExcelUploadResultMessageDTO> resultMessages = new ArrayList<>();

    /**
     * Each call adds one failure message and raises failCount by one, so failCount matches the
     * number of addError calls.
     */
    public void addError(String sheetName, Integer rowNumber, String errorMessage, String rawData) {
        ExcelUploadResultMessageDTO error = new ExcelUploadResultMessageDTO();
        error.withSheetName(sheetName).withRowNumber(rowNumber).withErrorMessage(errorMessage).withRawData(rawData);
        resultMessages.add(error);
        failCount++;
    }

    public ExcelUploadResultDTO withFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ExcelUploadResultDTO withStatus(String status) {
        this.status = status;
        return this;
    }

    public ExcelUploadResultDTO withTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
        return this;
    }

    /**
     * Success is derived, not read from successCount: a total of 10 with two addError calls gives
     * 8; a null total set through withTotalCount makes this throw when unboxing.
     */
    public Integer getSuccessCount() {
        return (this.getTotalCount() - this.getFailCount());
    }

    public String getFileName() {
        return fileName;
    }

    public String getStatus() {
        return status;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public Integer getFailCount() {
        return failCount;
    }

    public List<ExcelUploadResultMessageDTO> getResultMessages() {
        return resultMessages;
    }
}
