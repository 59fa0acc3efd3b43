/*
 * Builds the screen-facing views of customer inquiries: one inquiry with its posts, a paged list,
 * and marking posts as read. A single lookup loads the inquiry through InquiryService, checks
 * access with canView and then converts it. The list runs a JPQL count query and a page query
 * against InquiryImpl, both with the same where clause and parameters. toDTO picks the DTO
 * subclass from the inquiry kind, and list entries are built without posts. Lookup failures come
 * back as an InquiryDTO holding an ErrorDTO instead of an exception.
 */
package io.lanrara.crm.inquiry.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.domain.type.AuditUserType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.InquiryDetail;
import io.lanrara.crm.inquiry.domain.InquiryImpl;
import io.lanrara.crm.inquiry.service.dto.InquiryDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryListDTO;
import io.lanrara.crm.inquiry.service.dto.InquirySearchForm;
import io.lanrara.crm.inquiry.service.dto.OrderInquiryDTO;
import io.lanrara.crm.inquiry.service.dto.ProductInquiryDTO;
import io.lanrara.crm.inquiry.service.type.InquiryErrorType;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmInquiryFormService")
public class InquiryFormServiceImpl implements InquiryFormService {

    @Resource(name = "rcmInquiryService")
    protected InquiryService inquiryService;

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    @Transactional("rcmTransactionManager")
    public void confirmInquiryDetail(Long inquiryId, Long inquiryDetailId, AuditUserType readerType) {
        // Returns without doing anything when no inquiry is found, which includes a null id
        // because findInquiryById returns null for it.
        Inquiry inquiry = inquiryService.findInquiryById(inquiryId);
        if (inquiry == null) {
            return;
        }
        LocalDateTime now = LocalDateTime.now();
        for (InquiryDetail detail : inquiry.getInquiryDetails()) {
            // When a post id is given, only that post is considered and every other post is
            // skipped.
            if (inquiryDetailId != null && !inquiryDetailId.equals(detail.getId())) {
                continue;
            }
            // With a null readerType no post counts as the reader's own, so every unconfirmed post
            // in scope is marked. Example: with readerType ADMIN, posts written by an admin stay
            // as they are and customer posts are marked.
            boolean writtenByReader = readerType != null && EnumTypeUtil.equals(detail.getCreatedByUserType(), readerType);
            // Posts that are already confirmed are skipped, so their first confirmedAt is kept.
            // All posts marked in one call share the same timestamp.
            if (!writtenByReader && !detail.isConfirmed()) {
                detail.setConfirmed(true);
                detail.setConfirmedAt(now);
                em.merge(detail);
            }
        }
    }

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public InquiryDTO getInquiryDTO(InquirySearchForm searchForm) {
        // A missing form or id is reported as INQUIRY_ID_NOT_EXIST, which is a different error
        // from a lookup that finds nothing.
        if (searchForm == null || searchForm.getInquiryId() == null) {
            return new InquiryDTO(new ErrorDTO(InquiryErrorType.INQUIRY_ID_NOT_EXIST));
        }
        Inquiry inquiry = inquiryService.findInquiryById(searchForm.getInquiryId());
        // An inquiry the caller may not view gets the same INQUIRY_NOT_FOUND as one that does not
        // exist, so the response does not reveal which case it was.
        if (inquiry == null || !canView(searchForm, inquiry)) {
            return new InquiryDTO(new ErrorDTO(InquiryErrorType.INQUIRY_NOT_FOUND));
        }
        return getInquiryDTO(inquiry);
    }

    /**
     * 관리자는 모든 문의를, 고객은 자기 문의만 볼 수 있다
     */
    protected boolean canView(InquirySearchForm searchForm, Inquiry inquiry) {
        if (searchForm.isAdmin()) {
            return true;
        }
        // A non-admin needs a customer on both the form and the inquiry, with equal ids. If either
        // customer is null, access is denied.
        return searchForm.getCustomer() != null && inquiry.getCustomer() != null
                && Objects.equals(searchForm.getCustomer().getId(), inquiry.getCustomer().getId());
    }

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public InquiryDTO getInquiryDTO(Inquiry inquiry) {
        if (inquiry == null) {
            return new InquiryDTO(new ErrorDTO(InquiryErrorType.INQUIRY_NOT_FOUND));
        }
        // 트랜잭션 밖에서 읽은 문의여도 글들을 읽을 수 있도록 다시 읽는다
        Inquiry current = inquiry.getId() == null ? inquiry : inquiryService.findInquiryById(inquiry.getId());
        // If the reload by id returns null, the caller's own object is converted instead, so a
        // non-null inquiry always yields a DTO without an error.
        return toDTO(current == null ? inquiry : current, true);
    }

    protected InquiryDTO toDTO(Inquiry inquiry, boolean withDetails) {
        // ORDER and PRODUCT get their own DTO subclasses; COMMON and any other kind fall back to
        // the base InquiryDTO.
        InquiryType type = inquiry.getInquiryType();
        if (InquiryType.ORDER.equals(type)) {
            return new OrderInquiryDTO(inquiry, withDetails);
        }
        if (InquiryType.PRODUCT.equals(type)) {
            return new ProductInquiryDTO(inquiry, withDetails);
        }
        return new InquiryDTO(inquiry, withDetails);
    }

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public InquiryListDTO getList(InquirySearchForm searchForm) {
        // Unlike getInquiryDTO, this method needs a non-null searchForm. It falls back to a
        // default Paging when the form has none.
        Paging paging = searchForm.getPaging() == null ? new Paging() : searchForm.getPaging();
        // A non-admin without a customer gets an empty page with a total of 0, and no query is
        // run.
        if (!searchForm.isAdmin() && searchForm.getCustomer() == null) {
            paging.setTotalCount(0);
            paging.init();
            return new InquiryListDTO(new ArrayList<>(), paging);
        }

        // The "1 = 1" clause lets each later condition be appended with " and", whichever
        // conditions apply.
        String where = " where 1 = 1";
        List<String> types = null;
        if (ArrayUtils.isNotEmpty(searchForm.getTypes())) {
            // Null entries are dropped and each type becomes its code string, which is what the
            // query compares inquiryType against.
            types = Arrays.stream(searchForm.getTypes()).filter(Objects::nonNull).map(InquiryType::getType).collect(Collectors.toList());
            where += " and i.inquiryType in :types";
        }
        // For admins too, a customer on the form narrows the results to that customer.
        if (searchForm.getCustomer() != null) {
            where += " and i.customer.id = :customerId";
        }

        // Both queries use the same where text and are given the same parameters below. The count
        // sets the paging, and the paging bounds the list query.
        TypedQuery<Long> countQuery = em.createQuery("select count(i) from " + InquiryImpl.class.getName() + " i" + where, Long.class);
        TypedQuery<Inquiry> listQuery = em.createQuery("select i from " + InquiryImpl.class.getName() + " i" + where + " order by i.id desc", Inquiry.class);
        if (types != null) {
            countQuery.setParameter("types", types);
            listQuery.setParameter("types", types);
        }
        if (searchForm.getCustomer() != null) {
            countQuery.setParameter("customerId", searchForm.getCustomer().getId());
            listQuery.setParameter("customerId", searchForm.getCustomer().getId());
        }

        // The count is capped at Integer.MAX_VALUE before the cast to int. init then runs, so the
        // offset and page size reflect the new total before they are applied to the list query.
        paging.setTotalCount((int) Math.min(Integer.MAX_VALUE, countQuery.getSingleResult()));
        paging.init();
        listQuery.setFirstResult(paging.getOffset());
        listQuery.setMaxResults(paging.getPageSize());

        List<InquiryDTO> inquiries = new ArrayList<>();
        // List entries are built with withDetails false, so no post collection is read for them.
        for (Inquiry inquiry : listQuery.getResultList()) {
            inquiries.add(toDTO(inquiry, false));
        }
        return new InquiryListDTO(inquiries, paging);
    }
}
