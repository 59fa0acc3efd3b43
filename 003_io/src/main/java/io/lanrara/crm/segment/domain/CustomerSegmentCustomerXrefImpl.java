/*
 * JPA entity linking one customer to one customer segment. A unique constraint on the segment and
 * customer columns keeps each customer to at most one row per segment. Both links are required and
 * indexed. Equality follows that constraint: two links are equal when both their segment ids and
 * customer ids match. Only when this link lacks one of those ids does it fall back to comparing
 * database ids.
 */
package io.lanrara.crm.segment.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOMER_SEGMENT_CUSTOMER_XREF",
        uniqueConstraints = @UniqueConstraint(columnNames = {"CUSTOMER_SEGMENT_ID", "CUSTOMER_ID"}))
@Description(name = "고객 세그먼트의 고객")
public class CustomerSegmentCustomerXrefImpl implements CustomerSegmentCustomerXref {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CustomerSegmentCustomerXref", columnName = "XREF_ID")
    protected Long id;

    // This is the owning side of CustomerSegmentImpl's mappedBy collection. Setting this field,
    // not just adding the link to the segment's list, is what writes CUSTOMER_SEGMENT_ID.
    @ManyToOne(targetEntity = CustomerSegmentImpl.class, optional = false)
    @JoinColumn(name = "CUSTOMER_SEGMENT_ID")
    @IndexField
    @Description(name = "고객 세그먼트")
    protected CustomerSegment customerSegment;

    @ManyToOne(targetEntity = CustomerImpl.class, optional = false)
    @JoinColumn(name = "CUSTOMER_ID")
    @IndexField
    @Description(name = "고객")
    protected Customer customer;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public CustomerSegment getCustomerSegment() {
        return customerSegment;
    }

    @Override
    public void setCustomerSegment(final CustomerSegment customerSegment) {
        this.customerSegment = customerSegment;
    }

    @Override
    public Customer getCustomer() {
        return customer;
    }

    @Override
    public void setCustomer(final Customer customer) {
        this.customer = customer;
    }

    private Long getCustomerSegmentId() {
        return customerSegment == null ? null : customerSegment.getId();
    }

    private Long getCustomerId() {
        return customer == null ? null : customer.getId();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CustomerSegmentCustomerXref)) {
            return false;
        }
        CustomerSegmentCustomerXref other = (CustomerSegmentCustomerXref) obj;
        // Before the segment or the customer has an id, the pair can't be compared, so only the
        // row id decides. Two unsaved links with null ids are then unequal unless they are the
        // same object.
        if (getCustomerSegmentId() == null || getCustomerId() == null) {
            return id != null && id.equals(other.getId());
        }
        Long otherSegmentId = other.getCustomerSegment() == null ? null : other.getCustomerSegment().getId();
        Long otherCustomerId = other.getCustomer() == null ? null : other.getCustomer().getId();
        // If the other link has a null segment or customer id, equals on the non-null id returns
        // false.
        return getCustomerSegmentId().equals(otherSegmentId) && getCustomerId().equals(otherCustomerId);
    }

    @Override
    public int hashCode() {
        // Built from the same segment and customer ids that equals compares, so equal pairs hash
        // alike.
        return Objects.hash(getCustomerSegmentId(), getCustomerId());
    }
}
