/*
 * Maps one message of an inquiry to T_INQUIRY_DETAIL as a JPA entity, using JOINED inheritance.
 * This side owns the INQUIRY_ID foreign key that InquiryImpl's detail list maps through its
 * inquiry field, so a detail is linked to its inquiry only through setInquiry. The author type is
 * kept as a plain type string and converted on each get and set.
 */
package io.lanrara.crm.inquiry.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.jpa.domain.type.AuditUserType;
import io.lanrara.common.util.EnumTypeUtil;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INQUIRY_DETAIL")
@Description(name = "고객 문의 글", comment = "문의의 글 하나: 고객의 문의 글 또는 관리자의 답변")
public class InquiryDetailImpl implements InquiryDetail {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "InquiryDetail", columnName = "INQUIRY_DETAIL_ID")
    protected Long id;

    /**
     * optional = false makes the parent required: flushing a detail whose inquiry is null fails,
     * so call setInquiry before the parent's cascade persists the detail.
     */
    @ManyToOne(targetEntity = InquiryImpl.class, optional = false)
    @JoinColumn(name = "INQUIRY_ID")
    @IndexField
    @Description(name = "문의")
    protected Inquiry inquiry;

    @Text
    @Column(name = "CONTENT")
    @Description(name = "내용")
    protected String content;

    /**
     * The parent list sorts by priority, then by id, so details with equal priority fall back to
     * id order.
     */
    @Column(name = "PRIORITY")
    @Description(name = "순서", comment = "문의 안에서의 순서, 작을수록 앞")
    protected Integer priority;

    /**
     * Holds the enum's type string, not the object, so the column stays plain text.
     */
    @Column(name = "CREATED_BY_USER_TYPE")
    @Description(name = "작성자 유형", comment = "AuditUserType: 관리자/고객")
    protected String createdByUserType;

    @Column(name = "CREATED_BY")
    @Description(name = "작성한 관리자 ID")
    protected Long createdBy;

    /**
     * This is a primitive, so a new detail starts unconfirmed (false).
     */
    @Column(name = "IS_CONFIRMED")
    @Description(name = "확인 여부", comment = "상대가 읽었는지 여부")
    protected boolean confirmed;

    @Column(name = "CONFIRMED_AT")
    @Description(name = "확인 시각")
    protected LocalDateTime confirmedAt;

    @Column(name = "CREATED_AT")
    @Description(name = "생성 시각")
    protected LocalDateTime createdAt;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public Inquiry getInquiry() {
        return inquiry;
    }

    @Override
    public void setInquiry(final Inquiry inquiry) {
        this.inquiry = inquiry;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(final String content) {
        this.content = content;
    }

    @Override
    public Integer getPriority() {
        return priority;
    }

    @Override
    public void setPriority(final Integer priority) {
        this.priority = priority;
    }

    @Override
    public AuditUserType getCreatedByUserType() {
        // Maps the stored type string back to an AuditUserType on every call.
        return EnumTypeUtil.getEnumType(AuditUserType.class, createdByUserType);
    }

    @Override
    public void setCreatedByUserType(final AuditUserType createdByUserType) {
        // Converts the enum to its type string before storing it.
        this.createdByUserType = EnumTypeUtil.getType(createdByUserType);
    }

    @Override
    public boolean isConfirmed() {
        return confirmed;
    }

    @Override
    public void setConfirmed(final boolean confirmed) {
        this.confirmed = confirmed;
    }

    @Override
    public LocalDateTime getConfirmedAt() {
        return confirmedAt;
    }

    @Override
    public void setConfirmedAt(final LocalDateTime confirmedAt) {
        this.confirmedAt = confirmedAt;
    }
}
