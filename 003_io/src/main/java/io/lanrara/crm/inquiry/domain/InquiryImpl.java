/*
 * Maps a customer's one-to-one inquiry to T_INQUIRY as a JPA entity, using JOINED inheritance. The
 * inquiry type is stored as a type string and converted to InquiryType on each get and set. The
 * messages live in T_INQUIRY_DETAIL and are reached through an ordered, cascading one-to-many list
 * whose foreign key is owned by InquiryDetailImpl's inquiry field. Finish state, finish time and
 * the customer's satisfaction rating sit on this row rather than on the details.
 */
package io.lanrara.crm.inquiry.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;
import org.hibernate.annotations.BatchSize;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INQUIRY")
@Description(name = "고객 문의", comment = "고객의 1:1 문의. 문의 글과 답변은 T_INQUIRY_DETAIL 에 저장된다.")
public class InquiryImpl implements Inquiry {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "Inquiry", columnName = "INQUIRY_ID")
    protected Long id;

    @Column(name = "INQUIRY_TYPE", nullable = false)
    @IndexField
    @Description(name = "문의 종류", comment = "InquiryType: COMMON, ORDER, PRODUCT")
    protected String inquiryType = InquiryType.COMMON.getType();

    /**
     * No optional flag is set, so an inquiry may have no category.
     */
    @ManyToOne(targetEntity = InquiryTypeItemImpl.class)
    @JoinColumn(name = "INQUIRY_TYPE_ITEM_ID")
    @Description(name = "문의 분류")
    protected InquiryTypeItem inquiryTypeItem;

    @ManyToOne(targetEntity = CustomerImpl.class)
    @JoinColumn(name = "CUSTOMER_ID")
    @IndexField
    @Description(name = "고객")
    protected Customer customer;

    @Column(name = "TITLE")
    @Description(name = "제목")
    protected String title;

    @Column(name = "EMAIL_ADDRESS")
    @Description(name = "이메일 주소", comment = "답변을 알려줄 이메일 주소")
    protected String emailAddress;

    @Column(name = "PHONE_NUMBER")
    @Description(name = "휴대폰 번호", comment = "답변을 알려줄 휴대폰 번호")
    protected String phoneNumber;

    @Column(name = "ORDER_NUMBER")
    @Description(name = "주문 번호", comment = "주문 문의의 주문 번호")
    protected String orderNumber;

    /**
     * finished and finishedAt are separate columns, and setting one does not touch the other, so
     * callers keep the two in step themselves.
     */
    @Column(name = "IS_FINISHED")
    @Description(name = "종료 여부")
    protected boolean finished;

    @Column(name = "FINISHED_AT")
    @Description(name = "종료 시각")
    protected LocalDateTime finishedAt;

    /**
     * Uses a wrapper type, so null can mean not yet rated, which is distinct from a rating of 0.
     */
    @Column(name = "SATISFACTION")
    @Description(name = "만족도", comment = "고객이 매긴 답변 만족도")
    protected Double satisfaction;

    /**
     * Text longer than the declared length of 1000 will not fit this column.
     */
    @Column(name = "SATISFACTION_COMMENT", length = 1000)
    @Description(name = "만족도 의견")
    protected String satisfactionComment;

    /**
     * cascade ALL saves and deletes details together with the inquiry, and orphanRemoval deletes a
     * detail's row once the detail is removed from this list. Because the detail owns the foreign
     * key, a new detail needs both an add to this list and setInquiry(this) to be saved with the
     * right link. When the list is loaded it is sorted by priority, then id, and BatchSize lets
     * Hibernate load the detail lists of up to 50 inquiries in one query.
     */
    @OneToMany(mappedBy = "inquiry", targetEntity = InquiryDetailImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("priority, id")
    @BatchSize(size = 50)
    protected List<InquiryDetail> inquiryDetails = new ArrayList<>();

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
    public InquiryType getInquiryType() {
        // Maps the stored string back to an InquiryType on every call; the field itself only ever
        // holds the string.
        return EnumTypeUtil.getEnumType(InquiryType.class, inquiryType);
    }

    @Override
    public void setInquiryType(final InquiryType inquiryType) {
        this.inquiryType = EnumTypeUtil.getType(inquiryType);
    }

    @Override
    public InquiryTypeItem getInquiryTypeItem() {
        return inquiryTypeItem;
    }

    @Override
    public void setInquiryTypeItem(final InquiryTypeItem inquiryTypeItem) {
        this.inquiryTypeItem = inquiryTypeItem;
    }

    @Override
    public Customer getCustomer() {
        return customer;
    }

    @Override
    public void setCustomer(final Customer customer) {
        this.customer = customer;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(final String title) {
        this.title = title;
    }

    @Override
    public String getEmailAddress() {
        return emailAddress;
    }

    @Override
    public void setEmailAddress(final String emailAddress) {
        this.emailAddress = emailAddress;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String getOrderNumber() {
        return orderNumber;
    }

    @Override
    public void setOrderNumber(final String orderNumber) {
        this.orderNumber = orderNumber;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void setFinished(final boolean finished) {
        this.finished = finished;
    }

    @Override
    public LocalDateTime getFinishedAt() {
        return finishedAt;
    }

    @Override
    public void setFinishedAt(final LocalDateTime finishedAt) {
        this.finishedAt = finishedAt;
    }

    @Override
    public Double getSatisfaction() {
        return satisfaction;
    }

    @Override
    public void setSatisfaction(final Double satisfaction) {
        this.satisfaction = satisfaction;
    }

    @Override
    public String getSatisfactionComment() {
        return satisfactionComment;
    }

    @Override
    public void setSatisfactionComment(final String satisfactionComment) {
        this.satisfactionComment = satisfactionComment;
    }

    @Override
    public List<InquiryDetail> getInquiryDetails() {
        return inquiryDetails;
    }

    @Override
    public void setInquiryDetails(final List<InquiryDetail> inquiryDetails) {
        this.inquiryDetails = inquiryDetails;
    }
}
