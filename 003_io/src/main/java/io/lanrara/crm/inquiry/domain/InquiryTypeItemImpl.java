/*
 * JPA entity for an inquiry category that an admin manages, stored in T_INQUIRY_TYPE_ITEM with
 * joined-table inheritance, so subclasses add their own tables keyed on the same id. The inquiry
 * kind is held as its string code in a column. Only the getter and setter turn it into an
 * InquiryType object and back, through EnumTypeUtil. A new instance starts active and tied to the
 * COMMON kind.
 */
package io.lanrara.crm.inquiry.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INQUIRY_TYPE_ITEM")
@Description(name = "문의 분류", comment = "관리자가 정하는 문의 분류")
public class InquiryTypeItemImpl implements InquiryTypeItem {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "InquiryTypeItem", columnName = "INQUIRY_TYPE_ITEM_ID")
    protected Long id;

    @Column(name = "NAME", nullable = false)
    @Description(name = "이름")
    protected String name;

    @Column(name = "INQUIRY_TYPE")
    @Description(name = "문의 종류", comment = "InquiryType: 이 분류를 쓰는 문의 종류")
    protected String inquiryType = InquiryType.COMMON.getType();

    @Column(name = "PRIORITY")
    @Description(name = "순서", comment = "작을수록 앞")
    protected Integer priority;

    @Column(name = "IS_ACTIVE")
    @Description(name = "사용 여부")
    protected boolean active = true;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public InquiryType getInquiryType() {
        // Rebuilds the InquiryType constant from the stored code on every call, using
        // EnumTypeUtil.
        return EnumTypeUtil.getEnumType(InquiryType.class, inquiryType);
    }

    @Override
    public void setInquiryType(final InquiryType inquiryType) {
        // Stores only the code of the given type, as returned by EnumTypeUtil.getType.
        this.inquiryType = EnumTypeUtil.getType(inquiryType);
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
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(final boolean active) {
        this.active = active;
    }
}
