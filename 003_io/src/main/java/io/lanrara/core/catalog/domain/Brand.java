/*
 * Declares the product brand contract: a read-only id plus readable and writable name, English
 * name, logo URL, description and active flag.
 */
package io.lanrara.core.catalog.domain;

import java.io.Serializable;

/**
 * 상품의 브랜드
 */
public interface Brand extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    String getEnglishName();

    void setEnglishName(String englishName);

    String getLogoUrl();

    void setLogoUrl(String logoUrl);

    String getDescription();

    void setDescription(String description);

    boolean isActive();

    void setActive(boolean active);
}
