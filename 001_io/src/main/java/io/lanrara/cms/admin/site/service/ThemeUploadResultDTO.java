/*
 * Carries the outcome of a theme upload: an id, a path, counts of templates, attributes, assets
 * and rearranged assets, and a success flag. All values are set once in the constructor and are
 * exposed only through getters.
 */
package io.lanrara.cms.admin.site.service;

import java.io.Serializable;

public class ThemeUploadResultDTO implements Serializable {

    private Long id;
    private String path;
    private int templateCount;
    private int attributeCount;
    private int assetCount;
    private int reArrangedAssetCount;
    private boolean result;

    public Long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public int getTemplateCount() {
        return templateCount;
    }

    public int getAttributeCount() {
        return attributeCount;
    }

    public int getAssetCount() {
        return assetCount;
    }

    public int getReArrangedAssetCount() {
        return reArrangedAssetCount;
    }

    public boolean isResult() {
        return result;
    }

    /**
     * Arguments follow field order; the four counts are all int, so swapping two of them still
     * compiles and passes wrong numbers silently.
     */
    public ThemeUploadResultDTO(
        final Long id,
        final String path,
        final int templateCount,
        final int attributeCount,
        final int assetCount,
        final int reArrangedAssetCount,
        final boolean result
    ) {
        this.id = id;
        this.path = path;
        this.templateCount = templateCount;
        this.attributeCount = attributeCount;
        this.assetCount = assetCount;
        this.reArrangedAssetCount = reArrangedAssetCount;
        this.result = result;
    }
}
