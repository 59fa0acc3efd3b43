/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.payment;

import io.lanrara.common.enumeration.EnumType;

import org.dalnovan.common.BroadleafEnumerationType;

/**
 * Extensible enumeration: the gateway that handled a payment. Instances register themselves by type.
 */
public class PaymentGatewayType extends EnumType<PaymentGatewayType> implements BroadleafEnumerationType {

    private static final long serialVersionUID = 1L;

    public static final PaymentGatewayType PASSTHROUGH = new PaymentGatewayType(100, "PASSTHROUGH", "Passthrough");

    public PaymentGatewayType(int order, String type, String friendlyType) {
        super(order, type, friendlyType);
    }

    @Override
    protected String getPrefix() {
        return "global.type.payment.gateway.type.";
    }
}
