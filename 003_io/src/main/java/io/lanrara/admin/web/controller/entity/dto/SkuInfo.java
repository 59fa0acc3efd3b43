/*
 * Serializable holder for one SKU's id, name and default flag, plus option values joined with
 * commas, that builds a display label once and caches it.
 */
package io.lanrara.admin.web.controller.entity.dto;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.util.BLCMessageUtils;

public class SkuInfo implements Serializable {

    private Long id;
    private String name;
    private String optionValue;
    private boolean defaultSku;
    private String fullName;

    public SkuInfo(Long id, String name, boolean defaultSku) {
        this.id = id;
        this.name = name;
        this.defaultSku = defaultSku;
    }

    public String getFullName() {
        if (StringUtils.isNotBlank(fullName)) {
            return fullName;
        }
        // Prefix is the localized default-SKU text or "(#id)", then name and options, falling back
        // to the name; e.g. id 5, "Shirt", options "Red, L" gives "(#5) Shirt - Red, L". Options
        // added after the label is first built do not change it.
        fullName = "";
        if (defaultSku) {
            fullName = BLCMessageUtils.getMessage("ProductImpl_DefaultSku");
        } else {
            fullName = "(#" + id + ")";
        }
        fullName = fullName + " " + name + " - " + (optionValue == null ? name : optionValue);
        return fullName;
    }

    /**
     * The first value is stored as is; later ones are appended after ", ", and the object is
     * returned for chaining.
     */
    public SkuInfo addOptionValue(String optionValue) {
        if (this.optionValue == null) {
            this.optionValue = optionValue;
        } else {
            this.optionValue = this.optionValue + ", " + optionValue;
        }
        return this;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOptionValue() {
        return optionValue;
    }

    public boolean isDefaultSku() {
        return defaultSku;
    }
}
