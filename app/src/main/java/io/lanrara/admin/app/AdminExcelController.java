/*
 * Each endpoint calls an async method of the excel service and blocks on get(), so the HTTP
 * request waits for the finished workbook or upload result. A download builds a streaming
 * SXSSFWorkbook, lets the service fill it for the given ids or category, and hands it to xlsx,
 * which turns it into the response bytes. An upload passes the multipart file, a parameter map,
 * the section name and the persistent admin user taken from the security verifier.
 */
package io.lanrara.admin.app;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.dalnovan.admin.server.service.AdminExcelService;
import org.dalnovan.admin.server.service.ExcelUploadResultDTO;
import org.dalnovan.openadmin.server.security.remote.SecurityVerifier;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * The excel buttons of the host's product and category screens, joined to the program's rcmAdminExcelService:
 * the products of the given ids (none: an empty sheet to fill) or a category's products as an xlsx whose sheet is
 * named after the section, and the upload of such a file, answered with its result (also sent to the admin as a chat
 * message).
 */
@Controller
public class AdminExcelController {

    /**
     * Injected by bean name, so the service bound here is the one registered as
     * rcmAdminExcelService.
     */
    @Resource(name = "rcmAdminExcelService")
    protected AdminExcelService adminExcelService;

    /**
     * Used only by the uploads, to pass the logged-in admin's persistent record along with the
     * file.
     */
    @Resource(name = "blAdminSecurityRemoteService")
    protected SecurityVerifier securityVerifier;

    @GetMapping("/product/download-excel")
    public ResponseEntity<byte[]> downloadProducts(@RequestParam(value = "ids", required = false) List<String> ids) throws Exception {
        // The 100 is the POI row window kept in memory before rows flush to temporary files. When
        // ids is absent, null reaches the service. get() waits for the async task, and a failure
        // inside it surfaces as an ExecutionException.
        return xlsx(adminExcelService.asyncDownloadProductExcel(new SXSSFWorkbook(100), ids, "product").get(), "product");
    }

    @PostMapping("/product/upload-excel")
    @ResponseBody
    public ExcelUploadResultDTO uploadProducts(@RequestParam("file") MultipartFile file) throws Exception {
        // The product upload needs no extra parameters, so an empty mutable map is passed.
        return adminExcelService.asyncUploadProductExcel(file, new HashMap<>(), "product", securityVerifier.getPersistentAdminUser()).get();
    }

    @GetMapping("/category/{id}/download-product-excel")
    public ResponseEntity<byte[]> downloadCategoryProducts(@PathVariable("id") Long id) throws Exception {
        return xlsx(adminExcelService.asyncDownloadCategoryProductExcel(new SXSSFWorkbook(100), id, "category").get(), "category");
    }

    @PostMapping("/category/{id}/upload-product-excel")
    @ResponseBody
    public ExcelUploadResultDTO uploadCategoryProducts(@PathVariable("id") Long id, @RequestParam("file") MultipartFile file) throws Exception {
        Map<String, Object> parameters = new HashMap<>();
        // The category id from the path reaches the service only under the key "categoryId".
        parameters.put("categoryId", id);
        return adminExcelService.asyncUploadCategoryProductExcel(file, parameters, "category", securityVerifier.getPersistentAdminUser()).get();
    }

    /**
     * Writes the whole workbook into memory before answering, so the file size bounds the heap
     * used.
     */
    protected ResponseEntity<byte[]> xlsx(Workbook workbook, String name) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        workbook.write(os);
        if (workbook instanceof SXSSFWorkbook) {
            ((SXSSFWorkbook) workbook).dispose();
        }
        workbook.close();
        // The filename is the section name followed by the current epoch milliseconds, so repeated
        // downloads get distinct names.
        return ResponseEntity.ok().header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=" + name + System.currentTimeMillis() + ".xlsx")
                .header(HttpHeaders.CONTENT_TYPE, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet").body(os.toByteArray());
    }
}
