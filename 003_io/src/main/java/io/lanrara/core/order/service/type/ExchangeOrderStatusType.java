/*
 * Lists the states an exchange order can take as public static final EnumType instances, with
 * order values 100 to 500 in declaration order. The states run from awaiting payment of the
 * exchange shipping fee, through ready, shipped and completed, to cancelled.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 교환 주문의 상태
 */
public class ExchangeOrderStatusType extends EnumType<ExchangeOrderStatusType> {

    private static final long serialVersionUID = 1L;

    public static final ExchangeOrderStatusType PAYMENT_REQUIRED = new ExchangeOrderStatusType(100, "PAYMENT_REQUIRED", "Payment Required", "교환 배송비 결제 필요", "payment.required");
    public static final ExchangeOrderStatusType READY = new ExchangeOrderStatusType(200, "READY", "Ready", "교환 출고 대기", "ready");
    public static final ExchangeOrderStatusType SHIPPED = new ExchangeOrderStatusType(300, "SHIPPED", "Shipped", "교환 출고", "shipped");
    public static final ExchangeOrderStatusType COMPLETED = new ExchangeOrderStatusType(400, "COMPLETED", "Completed", "교환 완료", "completed");
    /**
     * CANCELLED has the highest order value, 500, so it comes after COMPLETED in both declaration
     * order and order value.
     */
    public static final ExchangeOrderStatusType CANCELLED = new ExchangeOrderStatusType(500, "CANCELLED", "Cancelled", "교환 취소", "cancelled");

    public ExchangeOrderStatusType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }

    @Override
    protected String getPrefix() {
        return "global.type.exchange.order.status.type.";
    }
}
