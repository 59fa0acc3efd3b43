/*
 * Turns every uploaded asset URL in the DTO's assetFiles map into a new Media record and links it
 * to the theme. Each Media is titled with the last path segment of its URL. Each link is a
 * ThemeMediaXref stored in the theme's themeMediaXrefs under keys "media-0", "media-1" and so on.
 * The map it reads is the one the zip-extraction handler fills with zip paths and their stored
 * URLs.
 */
package io.lanrara.cms.admin.site.service.extension;

import io.lanrara.cms.admin.site.service.ThemeUploadProcessDTO;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.media.domain.service.MediaService;
import io.lanrara.common.site.domain.ThemeMediaXref;
import io.lanrara.common.util.ArrayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.media.domain.Media;
import org.springframework.beans.factory.annotation.Autowired;

@RegisterExtensionHandler(manager = "themeUploadExtensionManager", priority = 4000)
public class AssetToMediaExtensionHandler extends AbstractThemeUploadExtensionHandler {

    @Autowired
    protected MediaService mediaService;

    @Override
    public ExtensionResultStatusType process(ExtensionResultHolder<ThemeUploadProcessDTO> erh) throws ServiceException {
        ThemeUploadProcessDTO dto = erh.getResult();
        // A null or empty asset map means nothing to link, so NOT_HANDLED is returned and the
        // theme is left untouched.
        if (MapUtils.isEmpty(dto.getAssetFiles())) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }
        int sequence = 0;
        // Key numbering follows the map's iteration order, so which asset gets "media-0" depends
        // on the map implementation.
        for(String assetUrl : dto.getAssetFiles().values()) {
            Media media = mediaService.create();
            // For "/theme/x/asset/img/logo.png" the title is "logo.png". A URL with no "/" gets an
            // empty title.
            media.setTitle(StringUtils.substringAfterLast(assetUrl, "/"));
            media.setUrl(assetUrl);

            ThemeMediaXref xref = themeService.createThemeMediaXref();
            // The counter keeps keys unique within one run. Putting the xref under an existing key
            // replaces the earlier entry.
            xref.setKey("media-" + sequence);
            xref.setTheme(dto.getTheme());
            xref.setMedia(media);

            dto.getTheme().getThemeMediaXrefs().put(xref.getKey(), xref);
            sequence++;
        }

        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    /**
     * Maps each key in oldAssets to its value in assetFiles, in order. Keys absent from the map
     * produce null elements.
     */
    private String[] getValidAssetByOldAssets(Map<String, String> assetFiles, String[] oldAssets) {
        List<String> newAssets = new ArrayList<>();
        for(String key : oldAssets) {
            newAssets.add(assetFiles.get(key));
        }

        return ArrayUtil.toArray(String.class, newAssets);
    }
}
