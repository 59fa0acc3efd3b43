/*
 * Lists customer segment kinds as EnumType constants. CustomerSegmentImpl stores one as its code
 * string and defaults new segments to CUSTOMER, the only constant here, which has order 100.
 */
package io.lanrara.crm.segment.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 고객 세그먼트의 종류
 */
public class CustomerSegmentType extends EnumType<CustomerSegmentType> {

    private static final long serialVersionUID = 1L;

    /**
     * 관리자가 고객을 직접 넣은 세그먼트
     */
    public static final CustomerSegmentType CUSTOMER = new CustomerSegmentType(100, "CUSTOMER", "Customer", "고객 지정", "customer");

    @Override
    protected String getPrefix() {
        return "global.type.customer.segment.type.";
    }

    public CustomerSegmentType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }
}
