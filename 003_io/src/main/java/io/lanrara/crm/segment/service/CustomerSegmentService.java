/*
 * Declares segment lookup and saving, plus membership handling. Membership covers listing a
 * segment's customer links by segment id, creating an unsaved link, and removing customers from a
 * segment by their ids.
 */
package io.lanrara.crm.segment.service;

import io.lanrara.crm.segment.domain.CustomerSegment;
import io.lanrara.crm.segment.domain.CustomerSegmentCustomerXref;

import java.util.List;

public interface CustomerSegmentService {

    CustomerSegment findCustomerSegmentById(Long id);

    CustomerSegment save(CustomerSegment customerSegment);

    /**
     * 세그먼트에 든 고객들
     */
    List<CustomerSegmentCustomerXref> getCustomerSegmentCustomerXrefs(Long customerSegmentId);

    /**
     * 저장되지 않은 새 세그먼트 고객
     */
    CustomerSegmentCustomerXref createCustomerSegmentCustomerXref();

    /**
     * 세그먼트에서 고객들을 뺀다.
     */
    void removeCustomerSegmentCustomers(Long customerSegmentId, List<Long> customerIds);
}
