package io.lanrara.common.payment.domain;

import java.io.Serializable;
import java.util.Map;

import org.dalnovan.common.site.domain.Site;

/**
 * The settings of one payment gateway for a site (merchant ids, keys and the like, as named attributes).
 */
public interface PaymentConfig extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    Site getSite();

    void setSite(Site site);

    /**
     * The gateway's code (PaymentGatewayType type)
     */
    String getPaymentGatewayType();

    void setPaymentGatewayType(String paymentGatewayType);

    boolean isActive();

    void setActive(boolean active);

    Map<String, String> getAttributes();

    void setAttributes(Map<String, String> attributes);
}
