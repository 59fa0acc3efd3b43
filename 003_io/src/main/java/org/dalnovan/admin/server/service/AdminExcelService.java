/*
 * Declares asynchronous Excel export and import for category products, segment products, segment
 * customers and products. Each download takes a Workbook and returns a ListenableFuture of a
 * Workbook. Each upload takes the multipart file, a parameter map, a filter string and the acting
 * admin user, and returns a future of an ExcelUploadResultDTO.
 */
package org.dalnovan.admin.server.service;

import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Workbook;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.springframework.util.concurrent.ListenableFuture;
import org.springframework.web.multipart.MultipartFile;

public interface AdminExcelService {
    ListenableFuture<Workbook> asyncDownloadCategoryProductExcel(Workbook wb, Long id, String filterStr);

    ListenableFuture<ExcelUploadResultDTO> asyncUploadCategoryProductExcel(MultipartFile uploadFile, Map<String, Object> parameterMap, String filterStr, AdminUser adminUser);

    ListenableFuture<Workbook> asyncDownloadSegmentProductExcel(Workbook wb, Long pk, String filterStr);

    ListenableFuture<ExcelUploadResultDTO> asyncUploadSegmentProductExcel(MultipartFile uploadFile, Map<String, Object> parameterMap, String filterStr, AdminUser adminUser);

    ListenableFuture<Workbook> asyncDownloadSegmentCustomerExcel(Workbook wb, Long pk, String filterStr);

    ListenableFuture<ExcelUploadResultDTO> asyncUploadSegmentCustomerExcel(MultipartFile uploadFile, Map<String, Object> parameterMap, String filterStr, AdminUser adminUser);

    /**
     * The product download selects by a list of string ids rather than a single key.
     */
    ListenableFuture<Workbook> asyncDownloadProductExcel(Workbook wb, List<String> idList, String filterStr);
    /**
     * The sample download takes no id, only the workbook and the filter string.
     */
    ListenableFuture<Workbook> asyncDownloadSampleProductExcel(Workbook wb, String filterStr);
    ListenableFuture<ExcelUploadResultDTO> asyncUploadProductExcel(MultipartFile uploadFile, Map<String, Object> paramterMap, String filterStr, AdminUser adminUser);
}
