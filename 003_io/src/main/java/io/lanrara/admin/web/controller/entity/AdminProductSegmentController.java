/*
 * Admin controller for product segments that adds Excel upload and download of a segment's
 * products to the standard entity screens. Viewing a segment runs the base view, then adds an
 * upload button (opens a modal) and a download button (page link) to the segment's product list
 * grid. Download fills a streaming workbook through the Excel service, waits for the async result
 * and returns the bytes as a file attachment. Upload is two steps: a GET renders the modal form,
 * and its POST saves the file as a static asset, then hands the file, the asset URL and the
 * segment id to the Excel service and waits for it to finish.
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

/**
 * Every handler path below is relative to /product-segment.
 */
@Controller("rcmAdminProductSegmentController")
@RequestMapping("/product-segment")
public class AdminProductSegmentController extends AdminBasicEntityController {

    private static final Logger log = LoggerFactory.getLogger(AdminProductSegmentController.class);

    /**
     * Fallback section key, also passed to both Excel service calls so the service knows which
     * admin section is asking.
     */
    protected static final String SECTION_KEY = "product-segment";

    /**
     * Injected by bean name; the first two record and store uploaded files as static assets, the
     * third does the Excel work.
     */
    @Resource(name = "blStaticAssetService")
    protected StaticAssetService staticAssetService;

    @Resource(name = "blStaticAssetStorageService")
    protected StaticAssetStorageService staticAssetStorageService;

    @Resource(name = "rcmAdminExcelService")
    protected AdminExcelService adminExcelService;

    @Override
    protected String getSectionKey(Map<String, String> pathVars) {
        // The parent's key wins; SECTION_KEY is used only when the parent returns null.
        if (super.getSectionKey(pathVars) != null) {
            return super.getSectionKey(pathVars);
        }
        return SECTION_KEY;
    }

    @Override
    @RequestMapping(value = "/{id}", method = RequestMethod.GET)
    public String viewEntityForm(HttpServletRequest request,
            HttpServletResponse response,
            Model model,
            @PathVariable Map<String, String> pathVars,
            @PathVariable(value = "id") String id)
            throws Exception {
        // The base view must run first because it puts "entityForm" into the model; if that
        // attribute were missing, form would be null and findListGrid would throw.
        String view = super.viewEntityForm(request, response, model, pathVars, id);
        EntityForm form = (EntityForm) model.asMap().get("entityForm");
        // 헤더 Toolbar 버튼 값 정의
        ListGridAction uploadProduct = new ListGridAction("UPLOAD_SEGMENT_PRODUCT")
                .withDisplayText("Upload_Segment_Product") // 버튼명 변경
                .withButtonClass("upload-segment-product") // 버튼 CSS 클래스명 변경
                .withIconClass("fal fa-cloud-upload") // 아이콘 CSS 클래스명 변경
                .withUrlPostfix("/upload-segment-product") // Custom Link용 PostURL
                .withUrlOverride("/upload-segment-product") // 엑셀일괄삽입 액션
                .withCustomLink(true) // 엑셀일괄삽입 액션
                .withLinkType(LinkType.MODAL) // 엑셀일괄삽입 액션
                .withButtonClass("submit-button");

        ListGridAction downloadProduct = new ListGridAction("DOWNLOAD_SEGMENT_PRODUCT")
                .withDisplayText("Download_Segment_Product") // 버튼명 변경
                .withButtonClass("download-segment-product") // 버튼 CSS 클래스명 변경
                .withIconClass("fal fa-cloud-download") // 아이콘 CSS 클래스명 변경
                .withCustomLink(true) // 엑셀 다운로드 구현
                .withLinkType(LinkType.PAGE)
                .withUrlPostfix("/download-segment-product");

        // Only this grid gets the buttons; when the form has no such grid the page renders without
        // them.
        ListGrid productGrid = form.findListGrid("productSegmentProductXrefs"); // 대상 리스트 BLC 네임
        if (productGrid != null) {
            productGrid.addToolbarAction(uploadProduct);
            productGrid.addToolbarAction(downloadProduct);
            productGrid.setCanFilterAndSort(false); //데이터 필터,소트 비활성화
        }

        return view;
    }

    @GetMapping(value = "/{productSegmentId}/productSegmentProductXrefs/download-segment-product", produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
    @ResponseBody
    public ResponseEntity<?> downloadSegmentProduct(HttpServletRequest request,
            HttpServletResponse response,
            Model model,
            @PathVariable("productSegmentId") Long productSegmentId) {
        // A streaming workbook keeps 100 rows in memory and writes older rows to temporary files,
        // which dispose() in the finally block removes.
        Workbook wb = new SXSSFWorkbook(100);
        try {
            // get() blocks this request until the async export finishes; the workbook it returns
            // replaces the local one, so that is the one written and disposed.
            wb = adminExcelService.asyncDownloadSegmentProductExcel(wb, productSegmentId, SECTION_KEY).get();
            // The millisecond timestamp keeps successive download names distinct.
            String fileName = "product" + System.currentTimeMillis() + ".xlsx";
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            headers.set("Content-Disposition", "attachment; filename=" + fileName);
            // The whole file is buffered in memory before the response is built.
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            wb.write(os);
            os.close();

            return new ResponseEntity<>(os.toByteArray(), headers, HttpStatus.OK);
        } catch (Exception e) {
            // Any failure, including one raised inside the async export, ends in an empty 500
            // response after the finally block.
            e.printStackTrace();
        } finally {
            // Runs on success too, after the bytes have been copied out, so the temporary files
            // never outlive the request.
            if (wb instanceof SXSSFWorkbook) {
                ((SXSSFWorkbook) wb).dispose();
            }
        }
        return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
    }

    @GetMapping("/{productSegmentId}/productSegmentProductXrefs/upload-segment-product")
    public String viewSegmentProductExcelUploadForm(HttpServletRequest request,
            HttpServletResponse response,
            Model model,
            @PathVariable("productSegmentId") Long productSegmentId){
        String userAgent = request.getHeader("User-Agent");

        // False when the header is missing; true only for user agents containing "MSIE".
        model.addAttribute("isIE", userAgent != null && userAgent.contains("MSIE"));
        model.addAttribute("viewType", "modal/uploadSegmentProduct");
        // Points the form back at the POST handler for the same segment, e.g. segment 7 gives
        // /product-segment/7/productSegmentProductXrefs/upload-segment-product.
        model.addAttribute("actionUrl", "/product-segment/"+productSegmentId+"/productSegmentProductXrefs/upload-segment-product");
        model.addAttribute("modalTitle", "Upload Segment Product");
        model.addAttribute("modalHeaderType", "");

        return "modules/segmentProductUploadModalContainer";
    }

    @PostMapping(value = "/{productSegmentId}/productSegmentProductXrefs/upload-segment-product", produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
    @ResponseBody
    public ResponseEntity<String> uploadSegmentProducts(HttpServletRequest request,
            HttpServletResponse response,
            Model model,
            @RequestParam("file") MultipartFile productFile,
            @PathVariable("productSegmentId") Long productSegmentId
    ) {
        // These properties label the stored asset with entity type "bulkFile" and entity id
        // "upload".
        String filePrefix = "upload";
        Map<String, String> properties = new HashMap<>();
        properties.put("entityType", "bulkFile");
        properties.put("entityId", filePrefix);

        String resultMessage = null;
        try {
            // 1. 업로드 파일을 정적 자산으로 저장
            StaticAsset staticAsset = staticAssetService.createStaticAssetFromFile(productFile, properties);
            staticAssetStorageService.createStaticAssetStorageFromFile(productFile, staticAsset);

            String staticAssetUrlPrefix = staticAssetService.getStaticAssetUrlPrefix();
            // A non-null prefix without a leading slash gets one, e.g. "cmsstatic" becomes
            // "/cmsstatic".
            if (staticAssetUrlPrefix != null && !staticAssetUrlPrefix.startsWith("/")) {
                staticAssetUrlPrefix = "/" + staticAssetUrlPrefix;
            }


            // 2. 세그먼트 상품 엑셀 처리
            Map<String, Object> parameters = new HashMap<>();
            // The service gets the raw file, the asset's public URL and the target segment in one
            // map.
            parameters.put("file", productFile);
            parameters.put("uploadFileUrl", staticAssetUrlPrefix + staticAsset.getFullUrl());
            parameters.put("productSegmentId", productSegmentId);

            AdminUser adminUser = adminRemoteSecurityService.getPersistentAdminUser();
            // get() blocks until processing finishes; failures, including ones from the async
            // task, go to the catch and give a 500.
            ExcelUploadResultDTO result = adminExcelService.asyncUploadSegmentProductExcel(productFile, parameters, SECTION_KEY, adminUser).get();
            log.info("result : " + result.getSuccessCount());
        } catch (Exception e) {
            e.printStackTrace();
            return new ResponseEntity<>(resultMessage, HttpStatus.INTERNAL_SERVER_ERROR);
        }
        HttpHeaders responseHeaders = new HttpHeaders();
        // A successful upload answers 200 with a UTF-8 text/html content type.
        responseHeaders.add(HttpHeaders.CONTENT_TYPE, "text/html; charset=utf-8");

        return new ResponseEntity<>(resultMessage, responseHeaders, HttpStatus.OK);
    }
}
