/*
 * Mutable, serializable carrier for one theme upload in progress: the zip archive, the theme
 * entity and its DTO, maps of template and asset files, ids of assets to remove and a file path.
 */
package org.dalnovan.cms.admin.site.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.dalnovan.common.site.domain.Theme;
import org.dalnovan.common.site.domain.dto.ThemeDTO;

@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class ThemeUploadProcessDTO implements Serializable {
    private ZipFile zipFile;
    private Theme theme;
    private ThemeDTO themeDTO;
    /**
     * With Builder.Default, builder-made instances start with these maps and the list empty rather
     * than null.
     */
    @Builder.Default
    private Map<String, String> templateFiles = new HashMap<>();
    @Builder.Default
    private Map<String, String> assetFiles = new HashMap<>();
    @Builder.Default
    private List<Long> removalAssets = new ArrayList<>();
    private String filePathLocation;

}
