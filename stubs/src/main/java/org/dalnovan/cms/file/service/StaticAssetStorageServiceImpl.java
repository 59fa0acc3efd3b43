/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.cms.file.service;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.cms.file.domain.StaticAsset;
import org.dalnovan.common.file.service.BroadleafFileService;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Stores each asset's content as a file named by the asset id under the file service's directory, so a change of
 * the asset's url keeps its content.
 */
@Service("blStaticAssetStorageService")
public class StaticAssetStorageServiceImpl implements StaticAssetStorageService {

    protected static final String STORAGE_FOLDER = "static-assets";

    @Resource(name = "blFileService")
    protected BroadleafFileService fileService;

    @Lazy
    @Resource(name = "blStaticAssetService")
    protected StaticAssetService staticAssetService;

    protected String getStoragePath(StaticAsset staticAsset) {
        return STORAGE_FOLDER + "/" + staticAsset.getId();
    }

    @Override
    public void createStaticAssetStorageFromFile(MultipartFile file, StaticAsset staticAsset) throws IOException {
        if (staticAsset == null || staticAsset.getId() == null) {
            throw new IOException("The asset must be saved before its file is stored");
        }
        try (InputStream inputStream = file.getInputStream()) {
            fileService.addOrUpdateResource(getStoragePath(staticAsset), inputStream);
        }
    }

    @Override
    public File getStoredFile(StaticAsset staticAsset) {
        if (staticAsset == null || staticAsset.getId() == null) {
            return null;
        }
        File file = fileService.getResource(getStoragePath(staticAsset));
        return file.isFile() ? file : null;
    }

    @Override
    public void deleteStaticAssetStorage(StaticAsset staticAsset) {
        if (staticAsset != null && staticAsset.getId() != null) {
            fileService.removeResource(getStoragePath(staticAsset));
        }
    }

    @Override
    public Map<String, String> getCacheFileModel(String fullUrl, Map<String, String> parameterMap) throws IOException {
        Map<String, String> model = new HashMap<>();
        StaticAsset asset = staticAssetService.findStaticAssetByFullUrl(fullUrl);
        File file = getStoredFile(asset);
        if (file != null) {
            model.put("cacheFilePath", file.getAbsolutePath());
            model.put("mimeType", asset.getMimeType());
        }
        return model;
    }
}
