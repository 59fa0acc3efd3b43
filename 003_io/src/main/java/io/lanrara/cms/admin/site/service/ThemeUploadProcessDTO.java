/*
 * Mutable working state passed through a theme upload: the opened zip, the target theme and its
 * DTO, maps of template and asset files, asset ids to remove, and a file path location.
 * @Builder.Default keeps the three collections non-null for builder-created instances, and the
 * field initializers do the same for the no-arg constructor.
 */
package io.lanrara.cms.admin.site.service;

import io.lanrara.common.site.domain.Theme;
import io.lanrara.common.site.domain.dto.ThemeDTO;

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

@Builder
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class ThemeUploadProcessDTO implements Serializable {

    private ZipFile zipFile;
    private Theme theme;
    private ThemeDTO themeDTO;

    @Builder.Default
    private Map<String, String> templateFiles = new HashMap<>();

    @Builder.Default
    private Map<String, String> assetFiles = new HashMap<>();

    @Builder.Default
    private List<Long> removalAssets = new ArrayList<>();

    private String filePathLocation;
}
