/*
 * Holds the six return states as public static final EnumType instances. Their order values run
 * from 100 to 600 in steps of 100, follow the request-to-completion sequence and put CANCELLED
 * last.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 반품 진행 상태: 요청 → 승인 → 회수중 → 검수중 → 완료 (완료 전에는 취소 가능)
 */
public class ReturnStatusType extends EnumType<ReturnStatusType> {

    private static final long serialVersionUID = 1L;

    public static final ReturnStatusType REQUESTED = new ReturnStatusType(100, "REQUESTED", "Requested", "반품 요청", "requested");
    public static final ReturnStatusType APPROVED = new ReturnStatusType(200, "APPROVED", "Approved", "반품 승인", "approved");
    /**
     * IN_COLLECT and IN_INSPECT use dotted translate keys, in.collect and in.inspect, where their
     * type codes use an underscore.
     */
    public static final ReturnStatusType IN_COLLECT = new ReturnStatusType(300, "IN_COLLECT", "In Collect", "회수중", "in.collect");
    public static final ReturnStatusType IN_INSPECT = new ReturnStatusType(400, "IN_INSPECT", "In Inspect", "검수중", "in.inspect");
    public static final ReturnStatusType COMPLETED = new ReturnStatusType(500, "COMPLETED", "Completed", "반품 완료", "completed");
    public static final ReturnStatusType CANCELLED = new ReturnStatusType(600, "CANCELLED", "Cancelled", "반품 취소", "cancelled");

    public ReturnStatusType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }

    @Override
    protected String getPrefix() {
        // Key prefix returned to the EnumType base; each type in this package returns its own.
        return "global.type.return.status.type.";
    }
}
