/*
 * Admin web controller for customer segment entities, mounted under /customer-segment. It extends
 * the parent's entity form view by adding four toolbar actions to the segment's customer grid, and
 * handlers in this class serve each action. The GET handlers fill a shared modal container with a
 * form that lists the offers or reward templates usable right now. The POST handlers pass the
 * submitted form to a service and return the service result as JSON. The two Excel handlers either
 * export the segment's customers as an xlsx download, or store an uploaded workbook as a static
 * asset and hand it to the Excel service; both block on the service's future before they respond.
 */
package io.lanrara.admin.web.controller.entity;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.JsonUtil;
import io.lanrara.core.admin.offer.service.GrantCustomerOfferService;
import io.lanrara.core.admin.offer.service.dto.GrantCustomerOfferForm;
import io.lanrara.core.admin.offer.service.dto.GrantCustomerOfferResultDTO;
import io.lanrara.core.admin.rewardtemplate.service.AssignRewardTemplateService;
import io.lanrara.core.admin.rewardtemplate.service.dto.AssignRewardTemplateForm;
import io.lanrara.core.admin.rewardtemplate.service.dto.AssignRewardTemplateResultDTO;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.service.AssignableOfferService;
import io.lanrara.core.offer.service.type.CustomerOfferErrorType;
import io.lanrara.crm.rewardtemplate.service.RewardTemplateService;
import io.lanrara.crm.rewardtemplate.service.dto.RewardTemplateDTO;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;
import io.lanrara.openadmin.web.form.entity.LinkType;

import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.CollectionUtils;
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
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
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
     * Fallback section key, also passed as the section argument to both the download and upload
     * Excel service calls.
     */
    protected static final String SECTION_KEY = "customer-segment";

    /**
     * Static asset services hold an uploaded customer workbook before it is parsed, so the Excel
     * service can be given a URL to it.
     */
    @Resource(name="blStaticAssetService")
    protected StaticAssetService staticAssetService;
    
    @Resource(name="blStaticAssetStorageService")
    protected StaticAssetStorageService staticAssetStorageService;
    
    /**
     * Runs the asynchronous segment customer export and import, returning futures that the
     * handlers wait on.
     */
    @Resource(name="rcmAdminExcelService")
    protected AdminExcelService adminExcelService;

    @Resource(name = "rcmAssignableOfferService")
    protected AssignableOfferService assignableOfferService;

    @Resource(name = "rcmGrantCustomerOfferService")
    protected GrantCustomerOfferService grantCustomerOfferService;

    @Resource(name = "rcmAssignRewardTemplateService")
    protected AssignRewardTemplateService assignRewardTemplateService;
    
    @Resource(name = "rcmRewardTemplateService")
    protected RewardTemplateService rewardTemplateService;

    /*
     * Customer Offer and Reward Template View Type
     */
    private static final String FORM_VIEW_TYPE_CUSTOMER_OFFER = "grantCustomerOffer";
    private static final String FORM_VIEW_TYPE_REWARD_TEMPLATE = "assignRewardTemplate";
    /**
     * Template shared by both GET form handlers; the viewType attribute picks which inner form it
     * renders.
     */
    private static final String FORM_VIEW = "modules/modalContainer";

    /**
     * Uses the parent's key when it resolves one from the path variables, otherwise falls back to
     * SECTION_KEY.
     */
    @Override
    protected String getSectionKey(Map<String, String> pathVars) {
        if(super.getSectionKey(pathVars) != null) {
            return super.getSectionKey(pathVars);
        }
        return SECTION_KEY;
    }

    @Override
    @RequestMapping(value = "/{id}", method = RequestMethod.GET)
    public String viewEntityForm(HttpServletRequest request, HttpServletResponse response, Model model,
                                 @PathVariable Map<String, String> pathVars,
                                 @PathVariable(value = "id") String id) throws Exception {
        // The parent call puts the entityForm into the model, so it must run before the form is
        // read back and the grid actions are added to it.
        String view = super.viewEntityForm(request, response, model, pathVars, id);
        EntityForm form = (EntityForm) model.asMap().get("entityForm");
        
        // Actions are added only when the form has this grid; each URL postfix equals the last
        // path segment of a handler mapped in this class under customerSegmentCustomerXrefs.
        ListGrid customerGrid = form.findListGrid("customerSegmentCustomerXrefs");
        if(customerGrid != null) {
            // Upload opens as a modal with the form from viewSegmentCustomerExcelUploadForm and
            // posts to uploadSegmentCustomers.
            ListGridAction uploadCustomer = new ListGridAction("UPLOAD_SEGMENT_CUSTOMER")
                    .withDisplayText("Upload_Segment_Customer")
                    .withButtonClass("upload-segment-customer")
                    .withIconClass("fal fa-cloud-upload")
                    .withUrlPostfix("/upload-segment-customer")
                    .withUrlOverride("/upload-segment-customer")
                    .withCustomLink(true)
                    .withLinkType(LinkType.MODAL)
                    .withButtonClass("submit-button");

            // Download is a plain page link with no URL override, since its handler answers with
            // file bytes rather than a view.
            ListGridAction downloadCustomer = new ListGridAction("DOWNLOAD_SEGMENT_CUSTOMER")
                    .withDisplayText("Download_Segment_Customer")
                    .withButtonClass("download-segment-customer")
                    .withIconClass("fal fa-cloud-download")
                    .withCustomLink(true)
                    .withLinkType(LinkType.PAGE)
                    .withUrlPostfix("/download-segment-customer");

            // Both assignment actions open modals served by the GET handlers below, which in turn
            // post to the JSON handlers of the same path.
            ListGridAction assignOffer = new ListGridAction("ASSIGN_CUSTOMER_OFFER")
                    .withDisplayText("GrantCustomerOfferToCustomerSegment")
                    .withButtonClass("modal-grant-customer-offer-to-segment")
                    .withIconClass("fal fa-money-bill-alt")
                    .withCustomLink(true)
                    .withLinkType(LinkType.MODAL)
                    .withUrlPostfix("/grant-customer-offer")
                    .withUrlOverride("/grant-customer-offer");
            
            ListGridAction assignRewardTemplate = new ListGridAction("ASSIGN_REWARD_TEMPLATE")
                    .withDisplayText("AssignRewardTemplateToCustomerSegment")
                    .withButtonClass("modal-assign-reward-template-to-segment")
                    .withIconClass("fal fa-award")
                    .withCustomLink(true)
                    .withLinkType(LinkType.MODAL)
                    .withUrlPostfix("/assign-reward-template-to-segment")
                    .withUrlOverride("/assign-reward-template-to-segment");
            
            customerGrid.addToolbarAction(uploadCustomer);
            customerGrid.addToolbarAction(downloadCustomer);
            customerGrid.addToolbarAction(assignOffer);
            customerGrid.addToolbarAction(assignRewardTemplate);
            // Filtering and sorting are switched off on the customer grid.
            customerGrid.setCanFilterAndSort(false);
        }
        return view;
    }

    @RequestMapping(value = "/{customerSegmentId}/customerSegmentCustomerXrefs/assign-reward-template-to-segment", method = RequestMethod.GET)
    public String assignRewardTemplate(HttpServletRequest request, HttpServletResponse response, Model model,
                                  @PathVariable Long customerSegmentId,
                                  @PathVariable Map<String, String> pathVars,
                                  @ModelAttribute AssignRewardTemplateForm form) throws Exception {

        // An invalid target puts an error form in place of the result, built with the same offer
        // error type the offer handler uses, and skips loading templates and the action URL.
        if(!form.isValidTarget()) {
            model.addAttribute("result", GrantCustomerOfferForm.buildByError(
                    new ErrorDTO(CustomerOfferErrorType.NO_CUSTOMER_OFFER)));
        } else {
            // Fetches registered CUSTOM reward templates with a null second argument and keeps
            // only those that report isAvailableNow; a null or empty list leaves the form without
            // templates.
            List<RewardTemplateDTO> rewardTemplates = rewardTemplateService
                    .getRegisteredRewardTemplates(RewardTemplateType.CUSTOM, null);

            if(CollectionUtils.isNotEmpty(rewardTemplates)) {
                for(RewardTemplateDTO dto : rewardTemplates) {
                    if(dto.isAvailableNow()) {
                        form.addRewardTemplate(dto);
                    }
                }
            }
            // The modal submits to this same path, which the POST mapping below routes to
            // assignRewardTemplateProcess.
            model.addAttribute("actionUrl", "/customer-segment/"+customerSegmentId
                    +"/customerSegmentCustomerXrefs/assign-reward-template-to-segment");
            model.addAttribute("result", form);
        }

        // Set in both branches so the container renders a header and view type for the error
        // result too.
        model.addAttribute("modalHeaderType", "assignRewardTemplateToSegment");
        model.addAttribute("viewType", FORM_VIEW_TYPE_REWARD_TEMPLATE);
        return FORM_VIEW;
    }

    @RequestMapping(value = "/{customerSegmentId}/customerSegmentCustomerXrefs/assign-reward-template-to-segment", method = RequestMethod.POST,
            produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<GrantCustomerOfferResultDTO> assignRewardTemplateProcess(HttpServletRequest request,
                                                                        HttpServletResponse response, Model model,
                                                                        @PathVariable Long customerSegmentId,
                                                                        @PathVariable Map<String, String> pathVars,
                                                                        @ModelAttribute AssignRewardTemplateForm form)
            throws Exception {

        // The service does the assignment from the bound form; this handler adds no checks of its
        // own.
        AssignRewardTemplateResultDTO result = assignRewardTemplateService.assignRewardTemplate(form);
        // The embedded error's status is set to 200 on every path before JsonUtil builds the
        // response from the result.
        result.getError().setStatus(HttpStatus.OK.value());
        return JsonUtil.getResponseToJson(result);
    }


    @GetMapping(value = "/{customerSegmentId}/customerSegmentCustomerXrefs/download-segment-customer", produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
    @ResponseBody
    public ResponseEntity<?> downloadSegmentCustomer(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable("customerSegmentId") Long customerSegmentId) {
        // A streaming POI workbook keeping 100 rows in memory and flushing older rows to temporary
        // files.
        Workbook wb = new SXSSFWorkbook(100);
        try {

            // The variable is reassigned to whatever workbook the future yields, so the finally
            // block disposes and closes that one; get() blocks until the export finishes.
            wb = adminExcelService.asyncDownloadSegmentCustomerExcel(wb, customerSegmentId, SECTION_KEY).get();
            
            // The timestamp keeps names distinct, giving a name such as customer plus the current
            // epoch milliseconds plus .xlsx.
            final String fileName = "customer"+System.currentTimeMillis()+".xlsx";

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            headers.set(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=" + fileName);
            // The whole workbook is written into memory and sent as one byte array body.
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            wb.write(os);
            os.close();

            return new ResponseEntity<>(os.toByteArray(), headers, HttpStatus.OK);
        } catch (Exception e) {
            e.printStackTrace();
            return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
        } finally {
            // For a streaming workbook, dispose removes its temporary files; close then runs for
            // any non-null workbook, and a close failure is only logged so it cannot replace the
            // response.
            if (wb instanceof SXSSFWorkbook) {
                ((SXSSFWorkbook) wb).dispose();
            }
            if (wb != null) {
                try {
                    wb.close();
                } catch (Exception e) {
                    log.warn("Failed to close workbook", e);
                }
            }
        }
    }


    /**
     * Builds the modal for granting a customer offer to the segment, listing offers that can still
     * be granted.
     */
    @RequestMapping(value = "/{customerSegmentId}/customerSegmentCustomerXrefs/grant-customer-offer", method = RequestMethod.GET)
    public String getCustomerOfferTarget(HttpServletRequest request, HttpServletResponse response, Model model,
                                  @PathVariable Long customerSegmentId,
                                  @PathVariable Map<String, String> pathVars,
                                  @ModelAttribute GrantCustomerOfferForm form) throws Exception {

        // An invalid target puts an error form in the model and skips loading offers and the
        // action URL.
        if(!form.isValidTarget()) {
            model.addAttribute("result", GrantCustomerOfferForm.buildByError(
                    new ErrorDTO(CustomerOfferErrorType.NO_CUSTOMER_OFFER)));
        } else {
            List<AssignableOffer> assignableOffers = assignableOfferService.getAllAssignableOffers();
            if(CollectionUtils.isNotEmpty(assignableOffers)) {
                // One timestamp is taken for the whole loop, so every offer is checked against the
                // same instant.
                LocalDateTime now = LocalDateTime.now();
                for(AssignableOffer ao : assignableOffers) {
                    // Keeps active offers whose end time is absent or not before now; an end time
                    // equal to now still passes, while one a minute earlier is dropped.
                    if(ao.isActive()
                            && (ao.getAvailableUntil() == null || !ao.getAvailableUntil().isBefore(now))) {
                        form.addAssignableOffer(ao);
                    }
                }
            }
            // The modal posts back to this path, which the POST mapping below routes to
            // grantCustomerOffer.
            model.addAttribute("actionUrl", "/customer-segment/"+customerSegmentId
                    +"/customerSegmentCustomerXrefs/grant-customer-offer");
            model.addAttribute("result", form);
        }

        // Set in both branches so the error result also renders inside the container.
        model.addAttribute("modalHeaderType", "grantCustomerOfferToSegment");
        model.addAttribute("viewType", FORM_VIEW_TYPE_CUSTOMER_OFFER);
        return FORM_VIEW;
    }

    @RequestMapping(value = "/{customerSegmentId}/customerSegmentCustomerXrefs/grant-customer-offer", method = RequestMethod.POST,
        produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<GrantCustomerOfferResultDTO> grantCustomerOffer(HttpServletRequest request,
                                                                          HttpServletResponse response, Model model,
                                                                          @PathVariable Long customerSegmentId,
                                                                          @PathVariable Map<String, String> pathVars,
                                                                          @ModelAttribute GrantCustomerOfferForm form)
            throws Exception {

        // The service performs the grant from the bound form; the error status is then set to 200
        // and JsonUtil builds the response, as in the reward template handler.
        GrantCustomerOfferResultDTO result = grantCustomerOfferService.grantCustomerOffer(form);
        result.getError().setStatus(HttpStatus.OK.value());
        return JsonUtil.getResponseToJson(result);
    }

    /**
     * Serves the upload modal; the action URL is this same path, whose POST mapping is
     * uploadSegmentCustomers.
     */
    @GetMapping("/{customerSegmentId}/customerSegmentCustomerXrefs/upload-segment-customer")
    public String viewSegmentCustomerExcelUploadForm(HttpServletRequest request, HttpServletResponse response,
                                                     Model model, @PathVariable("customerSegmentId") Long customerSegmentId){
        // isIE is true only when the User-Agent contains MSIE; a missing header gives false.
        String userAgent = request.getHeader("User-Agent");
        model.addAttribute("isIE", userAgent != null && userAgent.contains("MSIE"));
        model.addAttribute("viewType", "modal/uploadSegmentCustomer");
        model.addAttribute("actionUrl", "/customer-segment/"+customerSegmentId+"/customerSegmentCustomerXrefs/upload-segment-customer");
        model.addAttribute("modalTitle", "Upload Segment Customer");
        // An empty header type is passed to the upload container.
        model.addAttribute("modalHeaderType","");

        return "modules/segmentCustomerUploadModalContainer";
    }


    /**
     * 세그먼트 고객 일괄 등록을 위한 '엑셀 업로드'
     */
    @PostMapping(value = "/{customerSegmentId}/customerSegmentCustomerXrefs/upload-segment-customer", produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
    @ResponseBody
    public ResponseEntity<String> uploadSegmentCustomers(HttpServletRequest request, HttpServletResponse response, Model model, @RequestParam("file") MultipartFile customerFile, @PathVariable("customerSegmentId") Long customerSegmentId) {
        // These properties are handed to the asset service when it creates the asset record for
        // the upload.
        final String filePrefix = "upload";
        Map<String, String> properties = new HashMap<>();
        properties.put("entityType", "bulkFile");
        properties.put("entityId", filePrefix);
        String resultMessage = null;
        try {
            // The asset record is created first so that the storage service can then store the
            // file content for it.
            StaticAsset staticAsset = staticAssetService.createStaticAssetFromFile(customerFile, properties);
            staticAssetStorageService.createStaticAssetStorageFromFile(customerFile, staticAsset);
            String staticAssetUrlPrefix = staticAssetService.getStaticAssetUrlPrefix();
            // A prefix without a leading slash gets one, so cmsstatic becomes /cmsstatic before
            // the asset URL is appended; a null prefix is left as is.
            if (staticAssetUrlPrefix != null && !staticAssetUrlPrefix.startsWith("/")) {
                staticAssetUrlPrefix = "/" + staticAssetUrlPrefix;
            }
            // Parameters for the import: the uploaded file, the stored file's URL and the target
            // segment id.
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("file", customerFile);
            parameters.put("uploadFileUrl", staticAssetUrlPrefix + staticAsset.getFullUrl());
            parameters.put("customerSegmentId",customerSegmentId);
            // adminRemoteSecurityService comes from the parent controller and supplies the current
            // admin user for the import.
            AdminUser adminUser = adminRemoteSecurityService.getPersistentAdminUser();

            // get() blocks until the import completes; only the success count from the result is
            // logged.
            ExcelUploadResultDTO result = adminExcelService.asyncUploadSegmentCustomerExcel(customerFile, parameters,SECTION_KEY,adminUser).get();
            log.info("result : "+result.getSuccessCount());
            
        } catch (Exception e) {
            e.printStackTrace();
            // resultMessage is never assigned, so both this and the success response carry a null
            // body and the outcome shows only in the status.
            return new ResponseEntity<>(resultMessage, HttpStatus.INTERNAL_SERVER_ERROR);
        }

        HttpHeaders responseHeaders = new HttpHeaders();
        // The success response is sent with a text/html UTF-8 Content-Type header.
        responseHeaders.add("Content-Type", "text/html; charset=utf-8");
        return new ResponseEntity<>(resultMessage, responseHeaders, HttpStatus.OK);
    }

}
