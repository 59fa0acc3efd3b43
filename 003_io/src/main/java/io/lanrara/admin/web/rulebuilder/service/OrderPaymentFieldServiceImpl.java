/*
 * Defines the rule builder fields for order payments: reference number as text, amount as money,
 * and payment type and gateway type as enumerations. Each field pairs a label key, a property name
 * on OrderPaymentImpl, an operator set and an option set, and the whole set registers under
 * 'ORDER_PAYMENT_FIELDS'.
 */
package io.lanrara.admin.web.rulebuilder.service;

import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.openadmin.web.rulebuilder.dto.FieldData;
import org.dalnovan.openadmin.web.rulebuilder.service.AbstractRuleBuilderFieldService;
import org.springframework.stereotype.Service;

@Service("rcmOrderPaymentFieldService")
public class OrderPaymentFieldServiceImpl extends AbstractRuleBuilderFieldService {

    @Override
    public void init() {
        // Text and numeric fields take the empty option list '[]', while the enumeration fields
        // below name an option set to choose values from.
        fields.add(new FieldData.Builder()
                .label("rule_orderPaymentReferenceNumber")
                .name("referenceNumber")
                .operators("blcOperators_Text")
                .options("[]")
                .type(SupportedFieldType.STRING)
                .build());
        fields.add(new FieldData.Builder()
                .label("rule_orderPaymentAmount")
                .name("amount")
                .operators("blcOperators_Numeric")
                .options("[]")
                .type(SupportedFieldType.MONEY)
                .build());
        // Enumeration fields use the enumeration operators with an option set matching their type,
        // here the payment type.
        fields.add(new FieldData.Builder()
                .label("rule_orderPaymentType")
                .name("type")
                .operators("blcOperators_Enumeration")
                .options("blcOptions_PaymentType")
                .type(SupportedFieldType.BROADLEAF_ENUMERATION)
                .build());
        fields.add(new FieldData.Builder()
                .label("rule_orderPaymentGatewayType")
                .name("gatewayType")
                .operators("blcOperators_Enumeration")
                .options("blcOptions_PaymentGatewayType")
                .type(SupportedFieldType.BROADLEAF_ENUMERATION)
                .build());
    }

    @Override
    public String getName() {
        return "ORDER_PAYMENT_FIELDS";
    }

    @Override
    public String getDtoClassName() {
        return "org.dalnovan.core.payment.domain.OrderPaymentImpl";
    }
}
