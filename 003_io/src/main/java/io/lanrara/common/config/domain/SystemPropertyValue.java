package io.lanrara.common.config.domain;

import java.io.Serializable;

import org.dalnovan.common.config.domain.SystemProperty;

/**
 * The value one site gives a SITE-exclusive system property, in place of the property's global value.
 */
public interface SystemPropertyValue extends Serializable {

    Long getId();

    SystemProperty getSystemProperty();

    void setSystemProperty(SystemProperty systemProperty);

    /**
     * The id of the site the value is for
     */
    Long getSiteDiscriminator();

    void setSiteDiscriminator(Long siteDiscriminator);

    String getValue();

    void setValue(String value);
}
