/*
 * JPA entity for a customer segment whose member customers are held as link entities in a
 * cascaded, orphan-removing collection. The segment type is stored as a code string and converted
 * to and from CustomerSegmentType in its accessors. isAvailable and isOutdated derive the
 * segment's state from the active flag and an availability window checked against the current
 * clock. CustomerSegmentServiceImpl uses them to sort segments into active, outdated and inactive
 * lists.
 */
package io.lanrara.crm.segment.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.crm.segment.service.type.CustomerSegmentType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOMER_SEGMENT")
@Description(name = "고객 세그먼트", comment = "특전, 리워드, 규칙의 대상이 되는 고객 묶음. 고객은 T_CUSTOMER_SEGMENT_CUSTOMER_XREF 에 담긴다.")
public class CustomerSegmentImpl implements CustomerSegment {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CustomerSegment", columnName = "CUSTOMER_SEGMENT_ID")
    protected Long id;

    @Column(name = "NAME", nullable = false)
    @Description(name = "이름")
    protected String name;

    /**
     * Unique across all segments, so saving a second segment with an existing code fails at the
     * database.
     */
    @Column(name = "CODE", nullable = false, unique = true)
    @Description(name = "코드", comment = "규칙에서 세그먼트를 가리키는 고유한 코드")
    protected String code;

    @Column(name = "SEGMENT_TYPE")
    @Description(name = "종류", comment = "CustomerSegmentType")
    protected String customerSegmentType = CustomerSegmentType.CUSTOMER.getType();

    @Column(name = "IS_ACTIVE")
    @Description(name = "사용 여부")
    protected boolean active = true;

    @Column(name = "AVAILABLE_AT")
    @Description(name = "사용 시작 시각")
    protected LocalDateTime availableAt;

    @Column(name = "AVAILABLE_UNTIL")
    @Description(name = "사용 종료 시각")
    protected LocalDateTime availableUntil;

    /**
     * CascadeType.ALL saves links together with the segment. orphanRemoval deletes a link's row
     * when the link is taken out of this list, which the service's removeCustomerSegmentCustomers
     * relies on.
     */
    @OneToMany(mappedBy = "customerSegment", targetEntity = CustomerSegmentCustomerXrefImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    protected List<CustomerSegmentCustomerXref> customerSegmentCustomerXrefs = new ArrayList<>();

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
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public void setCode(final String code) {
        this.code = code;
    }

    @Override
    public CustomerSegmentType getCustomerSegmentType() {
        return EnumTypeUtil.getEnumType(CustomerSegmentType.class, customerSegmentType);
    }

    @Override
    public void setCustomerSegmentType(final CustomerSegmentType customerSegmentType) {
        this.customerSegmentType = EnumTypeUtil.getType(customerSegmentType);
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(final boolean active) {
        this.active = active;
    }

    @Override
    public LocalDateTime getAvailableAt() {
        return availableAt;
    }

    @Override
    public void setAvailableAt(final LocalDateTime availableAt) {
        this.availableAt = availableAt;
    }

    @Override
    public LocalDateTime getAvailableUntil() {
        return availableUntil;
    }

    @Override
    public void setAvailableUntil(final LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
    }

    @Override
    public boolean isAvailable() {
        LocalDateTime now = LocalDateTime.now();
        // Example: an active segment with availableAt 09:00 and availableUntil 18:00 is available
        // from 09:00 up to, but not including, 18:00. A null bound is open on that side, and an
        // inactive segment is never available.
        return active
                && (availableAt == null || !now.isBefore(availableAt))
                && (availableUntil == null || now.isBefore(availableUntil));
    }

    @Override
    public boolean isOutdated() {
        // True only when the segment is active and its end has been reached or passed. An active
        // segment before its start is neither available nor outdated, so the service files it as
        // inactive.
        return active && availableUntil != null && !LocalDateTime.now().isBefore(availableUntil);
    }

    @Override
    public List<CustomerSegmentCustomerXref> getCustomerSegmentCustomerXrefs() {
        return customerSegmentCustomerXrefs;
    }

    @Override
    public void setCustomerSegmentCustomerXrefs(final List<CustomerSegmentCustomerXref> customerSegmentCustomerXrefs) {
        // the list removes orphans: keep the mapped list and replace its content
        if (this.customerSegmentCustomerXrefs == null) {
            // Only a segment whose list is null adopts the given list object itself.
            this.customerSegmentCustomerXrefs = customerSegmentCustomerXrefs;
        } else if (this.customerSegmentCustomerXrefs != customerSegmentCustomerXrefs) {
            // Passing the same list object is skipped, because clearing it first would empty the
            // source before addAll could copy it.
            this.customerSegmentCustomerXrefs.clear();
            this.customerSegmentCustomerXrefs.addAll(customerSegmentCustomerXrefs);
        }
    }
}
