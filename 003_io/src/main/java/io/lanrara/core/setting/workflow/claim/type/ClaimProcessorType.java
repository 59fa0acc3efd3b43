/*
 * Steps of a claim workflow as EnumType constants. There are three request kinds (cancel, return
 * and exchange), then the return path of approve, sendback, receive, submit and request cancel.
 * Orders run from 100 to 800 in that sequence. valueOf turns a request parameter string back into
 * a constant through EnumTypeUtil.
 */
package io.lanrara.core.setting.workflow.claim.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.EnumTypeUtil;

/**
 * 클레임 처리 단계. 반품 처리 단계의 type 을 소문자로 바꾼 값이 /return-action/ 아래 경로 이름이다.
 */
public class ClaimProcessorType extends EnumType<ClaimProcessorType> {

    private static final long serialVersionUID = 1L;

    /**
     * The type code is the value that gets stored and matched; lower-casing it turns
     * RETURN_APPROVE into return_approve.
     */
    public static final ClaimProcessorType CANCEL_REQUEST = new ClaimProcessorType(100, "CANCEL_REQUEST", "Cancel Request", "취소 요청", "cancel.request");
    public static final ClaimProcessorType RETURN_REQUEST = new ClaimProcessorType(200, "RETURN_REQUEST", "Return Request", "반품 요청", "return.request");
    public static final ClaimProcessorType EXCHANGE_REQUEST = new ClaimProcessorType(300, "EXCHANGE_REQUEST", "Exchange Request", "교환 요청", "exchange.request");
    public static final ClaimProcessorType RETURN_APPROVE = new ClaimProcessorType(400, "RETURN_APPROVE", "Return Approve", "반품 승인", "return.approve");
    public static final ClaimProcessorType RETURN_SENDBACK = new ClaimProcessorType(500, "RETURN_SENDBACK", "Return Sendback", "반품 회수 접수", "return.sendback");
    public static final ClaimProcessorType RETURN_RECEIVE = new ClaimProcessorType(600, "RETURN_RECEIVE", "Return Receive", "반품 입고", "return.receive");
    public static final ClaimProcessorType RETURN_SUBMIT = new ClaimProcessorType(700, "RETURN_SUBMIT", "Return Submit", "반품 완료", "return.submit");
    public static final ClaimProcessorType RETURN_REQUEST_CANCEL = new ClaimProcessorType(800, "RETURN_REQUEST_CANCEL", "Return Request Cancel", "반품 취소", "return.request.cancel");

    public ClaimProcessorType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }

    @Override
    protected String getPrefix() {
        return "global.type.claim.processor.type.";
    }

    /**
     * type 의 상수 (없으면 null). 요청 파라미터를 이 유형으로 바꿀 때 쓰인다.
     */
    public static ClaimProcessorType valueOf(String type) {
        // Looks the constant up by its type code, for example "RETURN_SUBMIT", and not by its
        // order or translate key; EnumTypeUtil applies the actual matching rule.
        return EnumTypeUtil.getEnumType(ClaimProcessorType.class, type);
    }
}
