/*
 * Handles the admin side of customer inquiries: reading one inquiry, listing a customer's
 * inquiries, and adding or removing replies. Text replies and uploaded files both end in
 * saveInquiryDetail, which rejects finished inquiries, appends a detail with the next priority and
 * returns its id, content and relative time. A text reply then raises a REPLY webhook event and
 * may send email and SMS; an upload does neither. Removal is limited to unconfirmed, admin-written
 * replies on open inquiries. The three changing methods run in an rcmTransactionManager
 * transaction and return failures as error results.
 */
package io.lanrara.crm.admin.inquiry.service;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.jpa.domain.type.AuditUserType;
import io.lanrara.common.notification.domain.dto.MessageDTO;
import io.lanrara.common.notification.service.NotifyService;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.webhook.event.WebhookCoreEvent;
import io.lanrara.core.webhook.event.type.InquiryEndpointType;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.cms.file.domain.StaticAsset;
import org.dalnovan.cms.file.service.StaticAssetService;
import org.dalnovan.cms.file.service.StaticAssetStorageService;
import org.dalnovan.common.file.service.BroadleafFileService;
import org.dalnovan.common.file.service.StaticAssetPathService;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.remote.SecurityVerifier;
import org.dalnovan.openadmin.server.security.service.AdminSecurityService;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service("rcmAdminInquiryService")
public class AdminInquiryServiceImpl implements AdminInquiryService {
    @Resource(name = "rcmInquiryService")
    protected InquiryService inquiryService;
    @Resource(name = "rcmInquiryFormService")
    protected InquiryFormService inquiryFormService;
    @Resource(name = "blCustomerService")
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
    @Resource(name = "rcmNotifyService")
    protected NotifyService notifyService;

    /**
     * Returns the admin user that the remote security verifier reports.
     */
    protected AdminUser getPersistentAdminUser() {
        return adminRemoteSecurityService.getPersistentAdminUser();
    }

    @Override
    public InquiryDTO getAdminInquiryView(Long inquiryId) {
        InquirySearchForm searchForm = InquirySearchForm.createdByAdmin(inquiryId);
        // The confirmation runs before the fetch, so the returned DTO is read after the
        // confirmation; a null id skips it and goes straight to the search.
        if (inquiryId != null) {
            inquiryFormService.confirmInquiryDetail(inquiryId, null, AuditUserType.ADMIN);
        }
        InquiryDTO dto = inquiryFormService.getInquiry(searchForm);
        return dto;
    }

    @Override
    public InquiryListDTO getAdminRelatedInquiryList(InquiryType[] types, Long customerId) {
        Customer customer = customerService.readCustomerById(customerId);
        Paging paging = new Paging();
        // With the page size at Integer.MAX_VALUE, one page holds every matching inquiry, so the
        // list is effectively unpaged.
        paging.setPageSize(Integer.MAX_VALUE);

        InquirySearchForm searchForm = new InquirySearchForm(types, customer, paging);
        return inquiryFormService.getList(searchForm);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public InquiryDetailResult addDetailToInquiry(InquiryDetailForm form) {
        // Only InquiryException becomes an error result here; other runtime exceptions leave the
        // method.
        try {
            if (form == null || form.getInquiryId() == null)
                throw new InquiryException(InquiryErrorType.INQUIRY_ID_NOT_EXIST);

            // StringUtils.isEmpty rejects null and "" but accepts whitespace-only content.
            if (StringUtils.isEmpty(form.getContents()))
                throw new InquiryException(InquiryErrorType.CONTENT_IS_REQUIRED);

            // The reply is saved first; the inquiry is then read again to supply the customer for
            // the event and the contacts for messages.
            InquiryDetailResult result = saveInquiryDetail(form.getInquiryId(), form.getContents());
            Inquiry inquiry = inquiryService.findInquiryById(form.getInquiryId());

            /* 이벤트 전송 */
            WebhookCoreEvent.event(InquiryEndpointType.REPLY, inquiry.getCustomer())
                    .addEntity("inquiryDetail", result)
                    .raise();

            /* 문자나 이메일 발송 */
            sendMessageIfNeeded(form, result, inquiry);

            return result;
        } catch (InquiryException e) {
            // Wraps the failure as an ErrorDTO so the controller still returns a normal JSON body.
            return new InquiryDetailResult(new ErrorDTO(e));
        }
    }

    /**
     * Sends nothing unless the form asked for it; email and SMS are chosen independently, so an
     * inquiry with both contacts gets two messages and one with neither gets none.
     */
    protected void sendMessageIfNeeded(InquiryDetailForm form, InquiryDetailResult result, Inquiry inquiry) {
        if (form.getSendMessage()) {
            List<MessageDTO> messageList = new ArrayList<>();
            // 이메일 주소가 있으면 먼저 이메일 발송
            if (StringUtils.isNotEmpty(inquiry.getEmailAddress())) {
                // Both message types use the inquiry's site discriminator and the
                // REPLY_INQUIRY_DETAIL endpoint, and carry the saved reply as "inquiryDetail".
                MessageDTO messageDTO = new MessageDTO(NotificationType.EMAIL, inquiry.getSiteDiscriminator())
                        .withRecipient(inquiry.getEmailAddress())
                        .withEndpointType("REPLY_INQUIRY_DETAIL")
                        .addModelMap("inquiryDetail", result);
                messageList.add(messageDTO);
            }
            // 핸드폰 번호가 있으면 문자 발송
            if (StringUtils.isNotEmpty(inquiry.getPhoneNumber())) {
                MessageDTO messageDTO = new MessageDTO(NotificationType.SMS, inquiry.getSiteDiscriminator())
                        .withRecipient(inquiry.getPhoneNumber())
                        .withEndpointType("REPLY_INQUIRY_DETAIL")
                        .addModelMap("inquiryDetail", result);
                messageList.add(messageDTO);
            }

            // Messages go out in list order, email before SMS.
            for (MessageDTO message : CollectionUtils.emptyIfNull(messageList)) {
                notifyService.notify(message);
            }
        }
    }


    @Override
    @Transactional("rcmTransactionManager")
    public InquiryDetailResult uploadInquiryDetailAsset(Long inquiryId, String sectionKey, MultipartFile file) {

        // Catches every Exception, so storage or lookup failures also come back as error results.
        try {

            if (inquiryId == null)
                throw new InquiryException(InquiryErrorType.INQUIRY_ID_NOT_EXIST);

            if (file == null || file.isEmpty()) {
                throw new InquiryException(InquiryErrorType.NO_FILE_UPLOADED);
            }

            // For section "customer-inquiry" and inquiry 42 the properties are
            // entityType=customer-inquiry and entityId=42.
            Map<String, String> assetPathProperty = getAssetPathProperty(sectionKey, inquiryId);
            StaticAsset staticAsset = staticAssetService.createStaticAssetFromFile(file, assetPathProperty);
            // Storage is written after the asset record exists, because the storage call takes
            // that asset.
            staticAssetStorageService.createStaticAssetStorageFromFile(file, staticAsset);

            String fileName = staticAsset.getFullUrl();
            String cmsPrefix = staticAssetPathService.getStaticAssetUrlPrefix();
            // Link text gets a leading slash: prefix "static" and full URL "/a.pdf" give
            // "/static/a.pdf".
            fileName = "/" + cmsPrefix + fileName;

            String mimeType = staticAsset.getMimeType();
            // The href is prefix plus full URL without the leading slash added to the link text,
            // e.g. "static/a.pdf".
            String assetUrl = cmsPrefix + staticAsset.getFullUrl();

            String contents = "";
            // startsWith is null-safe, so a missing MIME type takes the non-image branch; images
            // render as a thumbnail linked to the full file, other files as a button labelled with
            // the path.
            if (StringUtils.startsWith(mimeType, "image/")) {
                contents = "<a href='" + assetUrl + "' target='_blank'>" +
                        "<img src='" + assetUrl + "?largeAdminThumbnail' class=\"img-thumbnail thumbnail\">" +
                        "</a>";
            } else {
                contents = "<a href='" + assetUrl + "' target='_blank' class=\"btn btn-light waves-effect waves-themed\">" +
                        fileName +
                        "</a>";
            }

            // Saved like a text reply, but no webhook event or message is sent for uploads.
            return saveInquiryDetail(inquiryId, contents);
        } catch (Exception e) {
            return new InquiryDetailResult(new ErrorDTO(e));
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public InquiryDetailResult removeInquiryDetail(Long inquiryId, Long inquiryDetailId) {
        try {
            if (inquiryId == null)
                throw new InquiryException(InquiryErrorType.INQUIRY_ID_NOT_EXIST);

            if (inquiryDetailId == null)
                throw new InquiryException(InquiryErrorType.INQUIRY_DETAIL_NOT_FOUND);

            // If no detail has this id, the next line's call fails and the catch below turns it
            // into an error result.
            InquiryDetail detail = inquiryService.findInquiryDetailById(inquiryDetailId);
            // Guards against removing a detail through another inquiry's URL.
            if (!detail.getInquiry().getId().equals(inquiryId))
                throw new InquiryException(InquiryErrorType.INVALID_REQUEST);

            // Only replies written by an admin can be removed; customer entries are refused.
            if (!EnumTypeUtil.equals((EnumType) detail.getCreatedByUserType(), (EnumType) AuditUserType.ADMIN))
                throw new InquiryException(InquiryErrorType.CANNOT_REMOVE_CUSTOMERS_INQUIRY);

            // A confirmed reply stays, and so does any reply on a finished inquiry.
            if (detail.isConfirmed())
                throw new InquiryException(InquiryErrorType.ALREADY_CONFIRMED);

            if (detail.getInquiry().isFinished())
                throw new InquiryException(InquiryErrorType.INQUIRY_ALREADY_FINISHED);

            inquiryService.removeInquiryDetail(detail);
            // An empty result signals success.
            return new InquiryDetailResult();
        } catch (Exception e) {
            return new InquiryDetailResult(new ErrorDTO(e));
        }
    }

    private InquiryDetailResult saveInquiryDetail(Long inquiryId, String contents) throws InquiryException {
        Inquiry inquiry = inquiryService.findInquiryById(inquiryId);
        if (inquiry == null)
            throw new InquiryException(InquiryErrorType.INQUIRY_NOT_FOUND);

        // Both add paths stop here for finished inquiries, so no reply is ever appended to one.
        if (inquiry.isFinished())
            throw new InquiryException(InquiryErrorType.INQUIRY_ALREADY_FINISHED);

        // The first detail gets priority 2; otherwise the last detail in list order plus one, so a
        // last priority of 5 gives 6. The list is not searched for its maximum.
        Integer priority = 2;
        if (CollectionUtils.isNotEmpty(inquiry.getInquiryDetails())) {
            priority = inquiry.getInquiryDetails().get(inquiry.getInquiryDetails().size() - 1).getPriority() + 1;
        }

        InquiryDetail detail = inquiryService.createInquiryDetail();
        detail.setInquiry(inquiry);
        detail.setContent(contents);
        detail.setPriority(priority);

        // The saved instance is kept because its id and creation time fill the result.
        detail = inquiryService.saveDetail(detail);
        // Creation time is rendered as a relative "time ago" string, using the given date pattern.
        return new InquiryDetailResult(detail.getId(), detail.getContent(),
                LocalDateTimeUtil.getTimeAgo(detail.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * Builds the path properties that place an uploaded asset under its section and entity id.
     */
    protected Map<String, String> getAssetPathProperty(String sectionKey, Long entityId) {
        Map<String, String> pathProperty = new HashMap<>();
        pathProperty.put("entityType", sectionKey);
        pathProperty.put("entityId", String.valueOf(entityId));
        return pathProperty;
    }

}
