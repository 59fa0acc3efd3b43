/*
 * Serves the admin screens for customer inquiries under /customer-inquiry. It adds
 * inquiry-specific JSON endpoints and view data on top of the generic admin entity controller.
 * Each JSON endpoint passes its path and request values to AdminInquiryService and wraps the
 * returned DTO with JsonUtil, so failures the service catches arrive as error fields inside the
 * body. The detail view lets the parent build the standard entity form and model first, then adds
 * the inquiry, the customer's other inquiries and any order or product context, and clears the
 * form's actions.
 */
package io.lanrara.crm.admin.inquiry.controller;

import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.JsonUtil;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.OrderTranslateService;
import io.lanrara.core.order.service.dto.PlacedOrderDTO;
import io.lanrara.crm.admin.inquiry.service.AdminInquiryService;
import io.lanrara.crm.inquiry.service.dto.InquiryDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryDetailForm;
import io.lanrara.crm.inquiry.service.dto.InquiryDetailResult;
import io.lanrara.crm.inquiry.service.dto.InquiryListDTO;
import io.lanrara.crm.inquiry.service.dto.OrderInquiryDTO;
import io.lanrara.crm.inquiry.service.dto.ProductInquiryDTO;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.openadmin.web.controller.entity.AdminBasicEntityController;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping(value = "/customer-inquiry")
public class AdminInquiryChatController extends AdminBasicEntityController {

    /**
     * Used as the fallback section key when the parent resolves none, and as the entityType
     * recorded for uploaded attachments.
     */
    public static final String SECTION_KEY = "customer-inquiry";

    /**
     * Defaults to true when the property is absent. Here it is only passed to the view; the
     * service reads the same property to decide whether a reply closes the inquiry.
     */
    @Value("${platform.config.crm.inquiry.auto.close:true}")
    protected boolean autoClose;

    @Resource(name = "rcmAdminInquiryService")
    protected AdminInquiryService adminInquiryService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "rcmOrderTranslateService")
    protected OrderTranslateService orderTranslateService;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;


    /**
     * Delegates unchanged to the parent list view and returns its template path.
     */
    @Override
    public String viewEntityList(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable Map<String, String> pathVars, @RequestParam MultiValueMap<String, String> requestParams) throws Exception {
        String returnPath = super.viewEntityList(request, response, model, pathVars, requestParams);
        return returnPath;
    }

    /**
     * completed is a required request parameter, so Spring rejects a request without it before
     * this method runs. true closes the inquiry and false reopens it.
     */
    @GetMapping(value = "/{inquiryId}/status", produces = "application/json")
    public ResponseEntity<InquiryDTO> updateInquiryStatus(HttpServletRequest request,
                                                          HttpServletResponse response,
                                                          @PathVariable Long inquiryId,
                                                          @RequestParam Boolean completed) {
        InquiryDTO result = adminInquiryService.updateInquiryCompletedStatus(inquiryId, completed);
        return JsonUtil.getResponseToJson(result);
    }

    /**
     * The path id is written into the form after binding, so it replaces any inquiryId the client
     * sent as a form field, and the detail always goes to the inquiry in the URL.
     */
    @PostMapping(value = "/{inquiryId}/add-detail", produces = "application/json")
    public ResponseEntity<InquiryDetailResult> addDetail(HttpServletRequest request,
                                                         HttpServletResponse response,
                                                         @PathVariable Long inquiryId,
                                                         @ModelAttribute InquiryDetailForm form) {
        form.setInquiryId(inquiryId);
        InquiryDetailResult result = adminInquiryService.addDetailToInquiry(form);
        return JsonUtil.getResponseToJson(result);
    }

    /**
     * Takes the multipart part named file and stores it as an asset tied to this inquiry.
     * SECTION_KEY is passed so the asset path records this section.
     */
    @PostMapping(value = "/{inquiryId}/add-detail/upload", produces = "application/json")
    public ResponseEntity<InquiryDetailResult> saveUploadTemplateForm(
            HttpServletRequest request, @RequestParam("file") MultipartFile file, @PathVariable Long inquiryId) throws Exception {

        InquiryDetailResult result = adminInquiryService.uploadInquiryDetailAsset(inquiryId, SECTION_KEY, file);

        return JsonUtil.getResponseToJson(result);
    }

    /**
     * The service decides whether removal is allowed. It refuses details that belong to another
     * inquiry, were not written by an admin, are confirmed, or sit on a finished inquiry.
     */
    @PostMapping(value = "/delete-detail/{inquiryId}/{inquiryDetailId}", produces = "application/json")
    public ResponseEntity<InquiryDetailResult> removeDetail(HttpServletRequest request,
                                                            HttpServletResponse response,
                                                            @PathVariable Long inquiryId,
                                                            @PathVariable Long inquiryDetailId) {
        InquiryDetailResult result = adminInquiryService.removeInquiryDetail(inquiryId, inquiryDetailId);
        return JsonUtil.getResponseToJson(result);
    }

    /**
     * The parent must be called first: it fills the model, including the entityForm attribute read
     * below, and yields the template path returned at the end. The id must be numeric, because it
     * is parsed with Long.valueOf.
     */
    @Override
    @RequestMapping(value = "/{id}", method = RequestMethod.GET)
    public String viewEntityForm(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable  Map<String, String> pathVars, @PathVariable(value = "id") String id) throws Exception {
        String returnPath = super.viewEntityForm(request, response, model, pathVars, id);

        // Loading through the admin view also runs the service's detail-confirmation step as ADMIN
        // before the DTO is built.
        InquiryDTO inquiry = adminInquiryService.getAdminInquiryView(Long.valueOf(id));

        // Fetches all of the same customer's COMMON, ORDER and PRODUCT inquiries in one unpaged
        // list, which is exposed to the view as relatedInquiry.
        InquiryListDTO list = adminInquiryService.getAdminRelatedInquiryList(
                ArrayUtil.make(InquiryType.COMMON, InquiryType.ORDER, InquiryType.PRODUCT),
                inquiry.getCustomer().getCustomerId());

        // The cast below relies on ORDER inquiries being served as OrderInquiryDTO. Order
        // attributes are added only when the order number resolves to a PlacedOrder; otherwise the
        // view gets none of them.
        if (inquiry.getInquiryType().equals(InquiryType.ORDER)) {
            Order order = orderService.findOrderByOrderNumber(((OrderInquiryDTO) inquiry).getOrderNumber());
            if (order instanceof PlacedOrder) {
                PlacedOrderDTO orderDTO = orderTranslateService.translatePlacedOrder((PlacedOrder) order, false);

                model.addAttribute("orderStatus", orderDTO.getStatus().getDescription());
                model.addAttribute("orderNumber", orderDTO.getOrderNumber());
                model.addAttribute("submitDate", orderDTO.getSubmitDate());
            }
        } else if (inquiry.getInquiryType().equals(InquiryType.PRODUCT)) {
            // PRODUCT inquiries are cast to ProductInquiryDTO. When the product id finds no
            // product, the product name, URL and SKU option value are all left out of the model.
            Long productId = ((ProductInquiryDTO) inquiry).getProductId();
            Product product = catalogService.findProductById(productId);

            if (product != null) {
                model.addAttribute("productName", product.getName());
                model.addAttribute("productUrl", product.getUrl());
                model.addAttribute("skuOptionValue", ((ProductInquiryDTO) inquiry).getSkuOptionValue());
            }
        }
        // This form is read back from the model that the parent populated, and clearing it leaves
        // the inquiry form without the parent's default entity actions.
        EntityForm entityForm = (EntityForm) model.asMap().get("entityForm");

        entityForm.removeAllActions();

        model.addAttribute("autoClose", autoClose);
        model.addAttribute("inquiry", inquiry);
        model.addAttribute("relatedInquiry", list);
        model.addAttribute("viewType", "inquiry");

        return returnPath;
    }

    /**
     * Prefers whatever key the parent derives from the path variables, and falls back to
     * SECTION_KEY only when that key is null.
     */
    @Override
    protected String getSectionKey(Map<String, String> pathVars) {
        if (super.getSectionKey(pathVars) !=null) {
            return super.getSectionKey(pathVars);
        }
        return SECTION_KEY;
    }
}
