/*
 * Implements the admin inquiry operations by combining the inquiry domain service, the form
 * service that turns inquiries into DTOs, customer lookup, static asset storage, notifications and
 * front-cache eviction. Each write method runs checks that throw InquiryException and catches it,
 * turning it into an ErrorDTO inside its result. Replies and uploads share saveInquiryDetail,
 * which appends a detail with the next priority and then gives extension handlers a chance to add
 * to it. Status changes, replies and removals end by queueing the inquiry's entity class and id
 * for cache eviction; uploads do not.
 */
package io.lanrara.crm.admin.inquiry.service;

import io.lanrara.common.cache.service.CacheEvictService;
import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.jpa.domain.type.AuditUserType;
import io.lanrara.common.notification.service.ReservedNotificationHelper;
import io.lanrara.common.notification.service.type.NotificationTemplateType;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.webhook.event.WebhookCoreEvent;
import io.lanrara.core.webhook.event.type.InquiryEndpointType;
import io.lanrara.crm.admin.inquiry.service.extension.AdminInquiryServiceExtensionHandler;
import io.lanrara.crm.admin.inquiry.service.extension.AdminInquiryServiceExtensionManager;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.InquiryDetail;
import io.lanrara.crm.inquiry.service.InquiryFormService;
import io.lanrara.crm.inquiry.service.InquiryService;
import io.lanrara.crm.inquiry.service.dto.InquiryDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryDetailForm;
import io.lanrara.crm.inquiry.service.dto.InquiryDetailResult;
import io.lanrara.crm.inquiry.service.dto.InquiryListDTO;
import io.lanrara.crm.inquiry.service.dto.InquirySearchForm;
import io.lanrara.crm.inquiry.service.exception.InquiryException;
import io.lanrara.crm.inquiry.service.type.InquiryErrorType;
import io.lanrara.crm.inquiry.service.type.InquiryType;
import io.lanrara.profile.core.service.dto.CustomerDTO;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.cms.file.domain.StaticAsset;
import org.dalnovan.cms.file.service.StaticAssetService;
import org.dalnovan.cms.file.service.StaticAssetStorageService;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.file.service.BroadleafFileService;
import org.dalnovan.common.file.service.StaticAssetPathService;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.remote.SecurityVerifier;
import org.dalnovan.openadmin.server.security.service.AdminSecurityService;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service("rcmAdminInquiryService")
public class AdminInquiryServiceImpl implements AdminInquiryService {

    /**
     * Defaults to true. When it is on, every successful reply through addDetailToInquiry closes
     * the inquiry right after the detail is saved.
     */
    @Value("${platform.config.crm.inquiry.auto.close:true}")
    protected boolean autoClose;

    @Resource(name = "rcmInquiryService")
    protected InquiryService inquiryService;

    @Resource(name = "rcmInquiryFormService")
    protected InquiryFormService inquiryFormService;

    @Resource(name="blCustomerService")
    protected CustomerService customerService;

    @Resource(name = "blAdminSecurityService")
    protected AdminSecurityService securityService;

    @Resource(name = "blAdminSecurityRemoteService")
    protected SecurityVerifier adminRemoteSecurityService;

    @Resource(name = "blStaticAssetService")
    protected StaticAssetService staticAssetService;

    @Resource(name = "blStaticAssetPathService")
    protected StaticAssetPathService staticAssetPathService;

    @Resource(name = "blStaticAssetStorageService")
    protected StaticAssetStorageService staticAssetStorageService;

    @Resource(name = "blFileService")
    protected BroadleafFileService fileService;

    @Resource(name = "rcmAdminInquiryServiceExtensionManager")
    protected AdminInquiryServiceExtensionManager extensionManager;

    @Resource(name = "rcmCacheEvictService")
    protected CacheEvictService cacheEvictService;

    /**
     * Delegates to the remote security verifier for the current persistent admin user.
     */
    protected AdminUser getPersistentAdminUser() {
        return adminRemoteSecurityService.getPersistentAdminUser();
    }

    /**
     * The confirmation step runs before the DTO is read, so the returned view already reflects it.
     * A null id skips confirmation but still queries with the admin search form.
     */
    @Override
    public InquiryDTO getAdminInquiryView(Long inquiryId) {
        InquirySearchForm searchForm = InquirySearchForm.createdByAdmin(inquiryId);

        if (inquiryId != null) {
            inquiryFormService.confirmInquiryDetail(inquiryId, null, AuditUserType.ADMIN);
        }

        InquiryDTO dto = inquiryFormService.getInquiryDTO(searchForm);

        return dto;
    }

    /**
     * A missing inquiry becomes an INQUIRY_NOT_FOUND error DTO. Closing here passes 0 and null to
     * closeInquiry, while the auto-close after a reply passes null for both. Cache eviction and
     * the DTO both use the inquiry returned by the close or reopen call.
     */
    @Override
    public InquiryDTO updateInquiryCompletedStatus(Long inquiryId, boolean completed) {
        try {
            Inquiry inquiry = inquiryService.findInquiryById(inquiryId);
            if (inquiry == null) {
                throw new InquiryException(InquiryErrorType.INQUIRY_NOT_FOUND);
            }
            if (completed) {
                inquiry = inquiryService.closeInquiry(inquiry, new Double(0), null);
            } else {
                inquiry = inquiryService.reopenInquiry(inquiry);
            }
            evictFrontCache(inquiry.getInquiryType(), inquiry.getId());

            InquiryDTO dto = inquiryFormService.getInquiryDTO(inquiry);
            return dto;
        } catch (InquiryException e) {
            return new InquiryDTO(new ErrorDTO(e));
        }
    }

    /**
     * A page size of Integer.MAX_VALUE puts every matching inquiry into one page. The customer is
     * read by id and passed as an entity, and the types array decides which inquiry kinds are
     * included.
     */
    @Override
    public InquiryListDTO getAdminRelatedInquiryList(InquiryType[] types, Long customerId) {
        Customer customer = customerService.readCustomerById(customerId);

        Paging paging = new Paging();
        paging.setPageSize(Integer.MAX_VALUE);

        InquirySearchForm inquiryForm = new InquirySearchForm(types, customer, paging);
        InquiryListDTO list = inquiryFormService.getList(inquiryForm);

        return list;
    }

    /**
     * Checks run before anything is written, in this order: a null form or missing inquiry id,
     * then null or empty contents. After the detail is saved the inquiry is re-read and, if
     * autoClose is on, closed, so the DTO handed to notifications reflects the post-close state.
     * The method returns the saved detail's result, not the inquiry DTO. Only InquiryException is
     * turned into an error result; any other exception leaves the method.
     */
    @Override
    @Transactional("rcmTransactionManager")
    public InquiryDetailResult addDetailToInquiry(InquiryDetailForm form) {
        try {
            if (form == null || form.getInquiryId() == null) {
                throw new InquiryException(InquiryErrorType.INQUIRY_ID_NOT_EXIST);
            }

            if (StringUtils.isEmpty(form.getContents())) {
                throw new InquiryException(InquiryErrorType.CONTENT_IS_REQUIRED);
            }

            InquiryDetailResult result = saveInquiryDetail(form.getInquiryId(), form.getContents());
            Inquiry inquiry = inquiryService.findInquiryById(form.getInquiryId());

            if (autoClose) {
                inquiry = inquiryService.closeInquiry(inquiry, null, null);
            }

            // Raised with the inquiry's customer and the saved detail result, after the optional
            // close and before cache eviction.
            WebhookCoreEvent
                    .event(InquiryEndpointType.INQUIRY_REPLY, inquiry.getCustomer())
                    .addEntity("inquiryDetail", result)
                    .raise();

            InquiryDTO dto = inquiryFormService.getInquiryDTO(inquiry);

            evictFrontCache(inquiry.getInquiryType(), inquiry.getId());

            sendMessageIfNeeded(form, result, dto);

            return result;
        } catch (InquiryException e) {
            return new InquiryDetailResult(new ErrorDTO(e));
        }
    }

    /**
     * Does nothing unless the form asks for a message. Email and SMS are decided independently
     * from the inquiry DTO: both are sent when an address and a phone number are set, and neither
     * when both are empty. Both use the INQUIRY_REPLY template, the customer's full name, the site
     * id and the same customer and inquiry variables.
     */
    protected void sendMessageIfNeeded(InquiryDetailForm form, InquiryDetailResult result, InquiryDTO dto) {
        if (form.getSendMessage()) {
            CustomerDTO customer = dto.getCustomer();

            Map<String, Object> vars = new HashMap<>();
            vars.put("customer", customer);
            vars.put("inquiry", dto);

            Long siteId = customer.getSiteDiscriminator();

            String name = customer.getFullName();

            if (StringUtils.isNotEmpty(dto.getEmailAddress())) {
                ReservedNotificationHelper.sendToSpecifiedTarget(NotificationTemplateType.INQUIRY_REPLY,
                        NotificationType.EMAIL,
                        name,
                        dto.getEmailAddress(),
                        siteId,
                        null,
                        vars);
            }

            if (StringUtils.isNotEmpty(dto.getPhoneNumber())) {
                ReservedNotificationHelper.sendToSpecifiedTarget(NotificationTemplateType.INQUIRY_REPLY,
                        NotificationType.SMS,
                        name,
                        dto.getPhoneNumber(),
                        siteId,
                        null,
                        vars);
            }
        }
    }

    /**
     * Rejects a null inquiry id and a null or empty file before storing anything. The asset record
     * is created first and its storage second, and the resulting link is saved as an ordinary
     * detail. Unlike addDetailToInquiry, this method itself does not close the inquiry, raise a
     * webhook, notify or evict cache. Any exception, not only InquiryException, is returned as an
     * error result.
     */
    @Override
    @Transactional("rcmTransactionManager")
    public InquiryDetailResult uploadInquiryDetailAsset(Long inquiryId, String sectionKey, MultipartFile file) {
        try {
            if (inquiryId == null) {
                throw new InquiryException(InquiryErrorType.INQUIRY_ID_NOT_EXIST);
            }

            if (file == null || file.isEmpty()) {
                throw new InquiryException(InquiryErrorType.NO_FILE_UPLOADED);
            }
            Map<String, String> assetPathProperty = getAssetPathProperty(sectionKey, inquiryId);
            StaticAsset staticAsset = staticAssetService.createStaticAssetFromFile(file, assetPathProperty);
            staticAssetStorageService.createStaticAssetStorageFromFile(file, staticAsset);

            // fileName and assetUrl end up equal: a leading slash, then the static asset URL
            // prefix, then the asset's full URL. With prefix cms and full URL /a.pdf, both are
            // /cms/a.pdf.
            String fileName = staticAsset.getFullUrl();
            String cmsPrefix = staticAssetPathService.getStaticAssetUrlPrefix();
            fileName = "/" + cmsPrefix + fileName;

            String mimeType = staticAsset.getMimeType();

            String assetUrl = "/" + cmsPrefix + staticAsset.getFullUrl();

            String contents = "";

            // An image becomes a thumbnail wrapped in a link to the full file, with
            // largeAdminThumbnail appended as a query to the image source. Any other type,
            // including a null MIME type, becomes a button-styled link whose text is the URL.
            if (StringUtils.startsWith(mimeType, "image/")) {
                contents = "<a href='" + assetUrl + "' target='_blank'><img src='" + assetUrl + "?largeAdminThumbnail' class=\"img-thumbnail thumbnail\"></a>";
            } else {
                contents = "<a href='" + assetUrl + "' target='_blank' class=\"btn btn-light waves-effect waves-themed\">"+fileName+"</a>";
            }

            return saveInquiryDetail(inquiryId, contents);
        } catch (Exception e) {
            return new InquiryDetailResult(new ErrorDTO(e));
        }
    }

    /**
     * Guards run in this order: both ids present, the detail exists, it belongs to the given
     * inquiry, it was created by an admin, it is not confirmed, and its inquiry is not finished.
     * The first guard that fails decides the error.
     */
    @Override
    @Transactional("rcmTransactionManager")
    public InquiryDetailResult removeInquiryDetail(Long inquiryId, Long inquiryDetailId) {
        try {
            if (inquiryId == null) {
                throw new InquiryException(InquiryErrorType.INQUIRY_ID_NOT_EXIST);
            }

            if (inquiryDetailId == null) {
                throw new InquiryException(InquiryErrorType.INQUIRY_DETAIL_NOT_FOUND);
            }
            InquiryDetail detail = inquiryService.findInquiryDetailById(inquiryDetailId);

            if (detail == null) {
                throw new InquiryException(InquiryErrorType.INQUIRY_DETAIL_NOT_FOUND);
            }

            if (!detail.getInquiry().getId().equals(inquiryId)) {
                throw new InquiryException(InquiryErrorType.INVALID_REQUEST);
            }

            if (!EnumTypeUtil.equals(detail.getCreatedByUserType(), AuditUserType.ADMIN)) {
                throw new InquiryException(InquiryErrorType.CANNOT_REMOVE_CUSTOMERS_INQUIRY);
            }

            if (detail.isConfirmed()) {
                throw new InquiryException(InquiryErrorType.ALREADY_CONFIRMED);
            }

            if (detail.getInquiry().isFinished()) {
                throw new InquiryException(InquiryErrorType.INQUIRY_ALREADY_FINISHED);
            }

            // The type is taken before the detail is removed and is then used for cache eviction.
            InquiryType inquiryType = detail.getInquiry().getInquiryType();

            inquiryService.removeInquiryDetail(detail);
            evictFrontCache(inquiryType, inquiryId);

            // A result built with no arguments is what success returns.
            return new InquiryDetailResult();
        } catch (Exception e) {
            return new InquiryDetailResult(new ErrorDTO(e));
        }
    }

    /**
     * Shared by replies and uploads. It refuses missing or finished inquiries before creating
     * anything.
     */
    private InquiryDetailResult saveInquiryDetail(Long inquiryId, String contents) throws InquiryException {
        Inquiry inquiry = inquiryService.findInquiryById(inquiryId);
        if (inquiry == null) {
            throw new InquiryException(InquiryErrorType.INQUIRY_NOT_FOUND);
        }
        if (inquiry.isFinished()) {
            throw new InquiryException(InquiryErrorType.INQUIRY_ALREADY_FINISHED);
        }

        // Priority starts at 2 for an inquiry with no details. Otherwise it is one more than the
        // last detail in list order, so a last priority of 5 gives 6.
        Integer priority = 2;
        if (CollectionUtils.isNotEmpty(inquiry.getInquiryDetails())) {
            priority = inquiry.getInquiryDetails().get(inquiry.getInquiryDetails().size() - 1).getPriority() + 1;
        }

        InquiryDetail detail = inquiryService.createInquiryDetail();
        detail.setInquiry(inquiry);
        detail.setContent(contents);
        detail.setPriority(priority);
        detail =  inquiryService.saveDetail(detail);

        // 확장 서비스와 함께 사용하는 경우 inquiryDetail을 최신 정보로 얻어올 수 있도록 한다.
        ExtensionResultStatusType statusType = extensionManager.getProxy().saveAdditionalInquiryDetail(inquiryId, detail.getId());
        // Any status other than NOT_HANDLED causes the detail to be reloaded by id. When no
        // extension handled it, the saved instance is used as is.
        if (!statusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            detail =inquiryService.findInquiryDetailById(
                    detail.getId()
            );
        }

        // Built from the detail's id, its content, and its creation time passed through
        // LocalDateTimeUtil.getTimeAgo with the pattern yyyy-MM-dd HH:mm:ss.
        return new InquiryDetailResult(
                detail.getId(),
                detail.getContent(),
                LocalDateTimeUtil.getTimeAgo(detail.getCreatedAt(), null,  "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * Builds the entityType and entityId pair handed to asset creation. For the controller's
     * uploads, entityType is customer-inquiry and entityId is the inquiry id as text, so 12
     * becomes "12".
     */
    protected Map<String, String> getAssetPathProperty(String sectionKey, Long entityId) {
        Map<String, String> pathProperty = new HashMap<>();
        pathProperty.put("entityType", sectionKey);
        pathProperty.put("entityId", String.valueOf(entityId));
        return pathProperty;
    }

    /**
     * Queues the inquiry id under the ceiling entity class name of its type, so each inquiry type
     * is evicted under its own class name.
     */
    protected void evictFrontCache(InquiryType inquiryType, Long inquiryId) {
        String className = inquiryType.getCeilingEntityClassName();
        cacheEvictService.addEvictQueue(className, inquiryId);
    }
}
