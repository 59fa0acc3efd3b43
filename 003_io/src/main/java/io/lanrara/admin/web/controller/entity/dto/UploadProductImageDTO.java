/*
 * Collects SKU entries under one product id in two steps: add SKUs first, then attach option
 * values to them by SKU id.
 */
package io.lanrara.admin.web.controller.entity.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class UploadProductImageDTO implements Serializable {

    private Long productId;
    private List<SkuInfo> skuInfos = new ArrayList<>();

    public UploadProductImageDTO(Long productId) {
        this.productId = productId;
    }

    /**
     * Adds without checking ids, unlike the overload below.
     */
    public UploadProductImageDTO addSku(SkuInfo skuInfo) {
        if (skuInfos == null) {
            skuInfos = new ArrayList<>();
        }

        skuInfos.add(skuInfo);
        return this;
    }

    public UploadProductImageDTO addSku(Long id, String name, boolean defaultSku) {
        if(skuInfos == null) {
            skuInfos = new ArrayList<>();
        }
        // An empty list means no clash; otherwise any entry with the same id blocks the add, so
        // adding id 3 twice keeps the first name and default flag.
        boolean notDuplicated = CollectionUtils.isEmpty(skuInfos);
        if(!notDuplicated){
            boolean duplicated = false;
            for(SkuInfo skuInfo : skuInfos){
                if (skuInfo.getId().equals(id)) {
                    duplicated = true;
                }
            }
            notDuplicated = !duplicated;
        }
        if(notDuplicated){
            skuInfos.add(new SkuInfo(id, name, defaultSku));
        }
        return this;
    }

    /**
     * Option values go to every entry with the matching id; an unknown id adds nothing and raises
     * no error.
     */
    public UploadProductImageDTO addSkuOptionValue(Long id, String optionValue) {
        if (skuInfos == null) {
            throw new RuntimeException("There is no skuInfos. Please set skuinfo.");
        }
        for (SkuInfo skuInfo : skuInfos) {
            if (skuInfo.getId().equals(id)) {
                skuInfo.addOptionValue(optionValue);
            }
        }
        return this;
    }

    public Long getProductId() {
        return productId;
    }

    /**
     * Returns the live list, so a caller's changes show up in this DTO.
     */
    public List<SkuInfo> getSkuInfos() {
        return skuInfos;
    }
}
