/*
 * Immutable, constructor-only summary of one theme upload: id, path, four counts and a result
 * flag.
 */
package org.dalnovan.cms.admin.site.service;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class ThemeUploadResultDTO implements Serializable {
    private Long id;
    private String path;
    private int templateCount;
    private int attributeCount;
    private int assetCount;
    private int reArrangedAssetCount;
    private boolean result;
}
