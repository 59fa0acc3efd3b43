package io.lanrara.common.utm.domain;

import java.io.Serializable;

/**
 * A marketing source (utm_source) that customers can arrive from; rule builders offer them as options.
 */
public interface UtmSource extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    /**
     * The utm_source value as it appears in the landing URL
     */
    String getCode();

    void setCode(String code);

    String getDescription();

    void setDescription(String description);
}
