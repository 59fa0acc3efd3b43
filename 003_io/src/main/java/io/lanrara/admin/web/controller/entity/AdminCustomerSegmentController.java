/*
 * Adds customer upload and download to the customer-segment admin section. Viewing a segment's
 * form puts two toolbar actions on its customer list grid: a modal link to the upload form and a
 * page link to the download endpoint. The download fills a streaming workbook through the Excel
 * service, waits for the result and returns the bytes as an attachment. The upload first stores
 * the received file as a static asset. It then hands the file, the asset's URL, the segment id and
 * the current admin user to the Excel service and blocks until the import finishes.
 */
package io.lanrara.admin.web.controller.entity;

import io.lanrara.openadmin.web.form.entity.LinkType;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.dalnovan.admin.server.service.AdminExcelService;
import org.dalnovan.admin.server.service.ExcelUploadResultDTO;
import org.dalnovan.cms.file.domain.StaticAsset;
import org.dalnovan.cms.file.service.StaticAssetService;
import org.dalnovan.cms.file.service.StaticAssetStorageService;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.web.controller.entity.AdminBasicEntityController;
import org.dalnovan.openadmin.web.form.component.ListGrid;
import org.dalnovan.openadmin.web.form.component.ListGridAction;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller("rcmAdminCustomerSegmentController")
@RequestMapping("/customer-segment")
public class AdminCustomerSegmentController extends AdminBasicEntityController {

    private static final Logger log = LoggerFactory.getLogger(AdminCustomerSegmentController.class);

    /**
     * Used as the fallback section key and passed to the Excel service as the section name for
     * both the download and the upload.
     */
    protected static final String SECTION_KEY = "customer-segment";

    @Resource(name="blStaticAssetService")
    protected StaticAssetService staticAssetService;

    @Resource(name = "blStaticAssetStorageService")
    protected StaticAssetStorageService staticAssetStorageService;

    @Resource(name="rcmAdminExcelService")
    protected AdminExcelService adminExcelService;

    @Override
    protected String getSectionKey(Map<String, String> pathVars) {
        // The parent's key wins whenever it resolves one from the path variables;
        // "customer-segment" is returned only when the parent yields null.
        if (super.getSectionKey(pathVars) != null) {
            return super.getSectionKey(pathVars);
        } else {
            return SECTION_KEY;
        }
    }

    @Override
    @RequestMapping(value = "/{id}", method = RequestMethod.GET)
    public String viewEntityForm(HttpServletRequest request, HttpServletResponse response, Model model,
                                 @PathVariable  Map<String, String> pathVars, @PathVariable(value = "id") String id) throws Exception {
        // The parent builds the form and places it in the model under "entityForm", so it must run
        // before the form is read back on the next line.
        String view = super.viewEntityForm(request, response, model, pathVars, id);

        EntityForm form = (EntityForm)model.asMap().get("entityForm");
        // Opens as a modal; its postfix matches the last path segment of the upload GET and POST
        // endpoints below.
        ListGridAction uploadCustomer = new ListGridAction("UPLOAD_SEGMENT_CUSTOMER")
                .withDisplayText("Upload_Segment_Customer")
                .withButtonClass("upload-segment-customer")
                .withIconClass("fal fa-cloud-upload")
                .withUrlPostfix("/upload-segment-customer")
                .withUrlOverride("/upload-segment-customer")
                .withCustomLink(true)
                .withLinkType(LinkType.MODAL)
                .withButtonClass("submit-button");

        // Opens as an ordinary page navigation, so the browser receives the attachment returned by
        // the download endpoint.
        ListGridAction downloadCustomer = new ListGridAction("DOWNLOAD_SEGMENT_CUSTOMER")
                .withDisplayText("Download_Segment_Customer")
                .withButtonClass("download-segment-customer")
                .withIconClass("fal fa-cloud-download")
                .withCustomLink(true)
                .withLinkType(LinkType.PAGE)
                .withUrlPostfix("/download-segment-customer");

        // The grid is looked up by its collection field name; when the form has no such grid,
        // neither action is added and the grid settings stay untouched.
        ListGrid customerGrid = form.findListGrid("customerSegmentCustomerXrefs");
        if(customerGrid != null) {
            customerGrid.addToolbarAction(uploadCustomer);
            customerGrid.addToolbarAction(downloadCustomer);
            customerGrid.setCanFilterAndSort(false);
        }

        return view;
    }

    @GetMapping(value="/{customerSegmentId}/customerSegmentCustomerXrefs/download-segment-customer", produces= MediaType.APPLICATION_OCTET_STREAM_VALUE)
    @ResponseBody
    public ResponseEntity<?> downloadSegmentCustomer(HttpServletRequest request, HttpServletResponse response, Model model,
                                                                   @PathVariable(value = "customerSegmentId") Long customerSegmentId) {

        // A streaming workbook that keeps at most 100 rows per sheet in memory and flushes older
        // rows to temporary files.
        Workbook wb = new SXSSFWorkbook(100);

        try {
            // get() blocks this request thread until the asynchronous export completes. The
            // returned workbook replaces wb, so the finally block disposes of the one that was
            // actually written.
            wb = adminExcelService.asyncDownloadSegmentCustomerExcel(wb, customerSegmentId, SECTION_KEY).get();

            // The current time in milliseconds makes the name distinct; a value of 1234 gives
            // "customer1234.xlsx".
            String fileName = "customer"+System.currentTimeMillis()+".xlsx";
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            headers.set("Content-Disposition", "attachment; filename="+fileName);

            // The whole workbook is written to memory first, so the response body is complete
            // before it is sent.
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            wb.write(os);
            os.close();


            return new ResponseEntity<>(os.toByteArray(), headers, HttpStatus.OK);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // dispose() deletes the streaming workbook's temporary files; it runs on both the
            // success path and the failure path.
            if (wb instanceof SXSSFWorkbook) {
                ((SXSSFWorkbook) wb).dispose();
            }
        }

        // Reached only after an exception was caught: the stack trace goes to standard error and
        // the client gets a 500 with no body.
        return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
    }

    @GetMapping("/{customerSegmentId}/customerSegmentCustomerXrefs/upload-segment-customer")
    public String viewSegmentCustomerExcelUploadForm(HttpServletRequest request, HttpServletResponse response, Model model,
                                                     @PathVariable("customerSegmentId") Long customerSegmentId) {

        String userAgent = request.getHeader("User-Agent");
        // A missing User-Agent header counts as not IE; otherwise only the "MSIE" substring is
        // checked.
        model.addAttribute("isIE", userAgent != null && userAgent.contains("MSIE"));
        model.addAttribute("viewType", "modal/uploadSegmentCustomer");
        // The modal form posts back to this same path, which uploadSegmentCustomers handles.
        model.addAttribute("actionUrl", "/customer-segment/"+customerSegmentId+"/customerSegmentCustomerXrefs/upload-segment-customer");
        model.addAttribute("modalTitle", "Upload Segment Customer");
        model.addAttribute("modalHeaderType", "");

        return "modules/segmentCustomerUploadModalContainer";
    }

    @PostMapping(value = "/{customerSegmentId}/customerSegmentCustomerXrefs/upload-segment-customer", produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
    @ResponseBody
    public ResponseEntity<String> uploadSegmentCustomers(HttpServletRequest request, HttpServletResponse response, Model model,
                                                         @RequestParam("file") MultipartFile customerFile,
                                                         @PathVariable("customerSegmentId") Long customerSegmentId) {

        String filePrefix = "upload";

        // These properties tag the stored asset as a bulk file with the entity id "upload".
        Map<String, String> properties = new HashMap<>();
        properties.put("entityType", "bulkFile");
        properties.put("entityId", filePrefix);

        String resultMessage = null;

        try {
            // The asset record must exist first, because the storage call writes the file's bytes
            // against it.
            StaticAsset staticAsset = staticAssetService.createStaticAssetFromFile(customerFile, properties);
            staticAssetStorageService.createStaticAssetStorageFromFile(customerFile, staticAsset);

            String staticAssetUrlPrefix = staticAssetService.getStaticAssetUrlPrefix();
            // Prepends a missing leading slash, so "static" becomes "/static"; a null prefix is
            // left as it is.
            if (staticAssetUrlPrefix != null && !staticAssetUrlPrefix.startsWith("/")) {
                staticAssetUrlPrefix = "/" + staticAssetUrlPrefix;
            }

            Map<String, Object> parameters = new HashMap<>();
            parameters.put("file", customerFile);
            parameters.put("uploadFileUrl", staticAssetUrlPrefix + staticAsset.getFullUrl());
            parameters.put("customerSegmentId", customerSegmentId);

            // The admin user who performs the upload is handed to the import.
            AdminUser adminUser = adminRemoteSecurityService.getPersistentAdminUser();

            // Blocks until the import completes; only the success count from the result is logged.
            ExcelUploadResultDTO result = adminExcelService.asyncUploadSegmentCustomerExcel(customerFile, parameters, SECTION_KEY, adminUser).get();

            log.info("result : " + result.getSuccessCount());
        } catch (Exception e) {
            e.printStackTrace();
            return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
        }

        final HttpHeaders responseHeaders = new HttpHeaders();
        // Success is reported with status 200 and an HTML UTF-8 content type.
        responseHeaders.add("Content-Type", "text/html; charset=utf-8");

        return new ResponseEntity<>(resultMessage, responseHeaders, HttpStatus.OK);
    }

}
