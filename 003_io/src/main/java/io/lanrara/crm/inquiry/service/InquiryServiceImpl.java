/*
 * Saves customer inquiries and their posts through the platform entity manager. Looking up an
 * inquiry also loads its post collection, so the posts can be read after the transaction ends.
 * Closing and reopening set the finished flag, finish time and satisfaction fields, then save
 * through save. Saving or removing a post also updates the parent inquiry's post list to match.
 */
package io.lanrara.crm.inquiry.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.domain.type.AuditUserType;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.InquiryDetail;
import io.lanrara.crm.inquiry.domain.InquiryDetailImpl;
import io.lanrara.crm.inquiry.domain.InquiryImpl;

import java.time.LocalDateTime;

import javax.annotation.Resource;

import org.hibernate.Hibernate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmInquiryService")
public class InquiryServiceImpl implements InquiryService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * 문의의 글들까지 읽어 둔다 (트랜잭션 밖에서도 볼 수 있도록)
     */
    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public Inquiry findInquiryById(Long id) {
        // A null id returns null without running a query.
        Inquiry inquiry = id == null ? null : em.find(InquiryImpl.class, id);
        if (inquiry != null) {
            // Hibernate.initialize loads the lazy post collection while the read-only transaction
            // is still open.
            Hibernate.initialize(inquiry.getInquiryDetails());
        }
        return inquiry;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Inquiry save(Inquiry inquiry) {
        return em.save(inquiry, true);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Inquiry closeInquiry(Inquiry inquiry, Double satisfaction, String satisfactionComment) {
        inquiry.setFinished(true);
        inquiry.setFinishedAt(LocalDateTime.now());
        // A null or non-positive satisfaction leaves both the score and its comment as they were.
        // Example: a satisfaction of 0 with the comment "ok" stores neither value.
        if (satisfaction != null && satisfaction > 0) {
            inquiry.setSatisfaction(satisfaction);
            inquiry.setSatisfactionComment(satisfactionComment);
        }
        return save(inquiry);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Inquiry reopenInquiry(Inquiry inquiry) {
        inquiry.setFinished(false);
        inquiry.setFinishedAt(null);
        inquiry.setSatisfaction(null);
        inquiry.setSatisfactionComment(null);
        return save(inquiry);
    }

    @Override
    public InquiryDetail createInquiryDetail() {
        InquiryDetail detail = new InquiryDetailImpl();
        detail.setCreatedByUserType(AuditUserType.ADMIN);
        return detail;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public InquiryDetail saveDetail(InquiryDetail detail) {
        // Checked before saving because the save assigns the id.
        boolean isNew = detail.getId() == null;
        InquiryDetail saved = em.save(detail, true);
        // A new post is added to its inquiry's in-memory list unless it is already there, so the
        // loaded inquiry shows the post without a reload.
        if (isNew && saved.getInquiry() != null && !saved.getInquiry().getInquiryDetails().contains(saved)) {
            saved.getInquiry().getInquiryDetails().add(saved);
        }
        return saved;
    }

    @Override
    public InquiryDetail findInquiryDetailById(Long id) {
        return id == null ? null : em.find(InquiryDetailImpl.class, id);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void removeInquiryDetail(InquiryDetail detail) {
        // Reloads the post by id so the removal works on a managed instance rather than the object
        // passed in.
        InquiryDetail managed = em.find(InquiryDetailImpl.class, detail.getId());
        if (managed != null) {
            if (managed.getInquiry() != null) {
                // orphanRemoval 로 지워진다
                managed.getInquiry().getInquiryDetails().remove(managed);
            }
            // The explicit remove runs only while the reloaded post is still managed.
            if (em.contains(managed)) {
                em.remove(managed);
            }
        }
    }
}
