/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.offer.service.type;

import io.lanrara.common.enumeration.EnumType;

import org.dalnovan.common.BroadleafEnumerationType;

/**
 * Extensible enumeration: the what an offer applies to. Instances register themselves by type.
 */
public class OfferType extends EnumType<OfferType> implements BroadleafEnumerationType {

    private static final long serialVersionUID = 1L;

    public static final OfferType ORDER_ITEM = new OfferType(100, "ORDER_ITEM", "Order Item");
    public static final OfferType ORDER = new OfferType(200, "ORDER", "Order");
    public static final OfferType FULFILLMENT_GROUP = new OfferType(300, "FULFILLMENT_GROUP", "Fulfillment Group");

    public OfferType(int order, String type, String friendlyType) {
        super(order, type, friendlyType);
    }

    @Override
    protected String getPrefix() {
        return "global.type.offer.type.";
    }
}
