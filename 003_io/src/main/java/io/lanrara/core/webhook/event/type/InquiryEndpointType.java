/*
 * Declares the webhook endpoint type for inquiry events. The listener uses getType() of this type
 * to look up the webhooks and to fill the payload's event field.
 */
package io.lanrara.core.webhook.event.type;

import io.lanrara.common.webhook.event.type.WebhookEndpointType;

/**
 * 1:1 문의에서 일어나는 웹훅 이벤트
 */
public class InquiryEndpointType extends WebhookEndpointType {

    private static final long serialVersionUID = 1L;

    public static final InquiryEndpointType INQUIRY_REPLY = new InquiryEndpointType(1100, "INQUIRY_REPLY", "Inquiry Reply", "문의 답변", "inquiry.reply");

    public InquiryEndpointType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }
}
