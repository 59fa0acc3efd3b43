package io.lanrara.crm.segment.domain;

import java.io.Serializable;

import org.dalnovan.profile.core.domain.Customer;

/**
 * 고객 세그먼트에 든 고객. 같은 세그먼트의 같은 고객이면 같은 것으로 본다.
 */
public interface CustomerSegmentCustomerXref extends Serializable {

    Long getId();

    CustomerSegment getCustomerSegment();

    void setCustomerSegment(CustomerSegment customerSegment);

    Customer getCustomer();

    void setCustomer(Customer customer);
}
