/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.cms.file.service;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.dalnovan.cms.file.domain.StaticAsset;
import org.springframework.web.multipart.MultipartFile;

public interface StaticAssetStorageService {

    /** stores the file's content as the content of the (saved) asset */
    void createStaticAssetStorageFromFile(MultipartFile file, StaticAsset staticAsset) throws IOException;

    /** the stored file of the asset, or null when none is stored */
    File getStoredFile(StaticAsset staticAsset);

    void deleteStaticAssetStorage(StaticAsset staticAsset);

    /**
     * For the asset at this full url: "cacheFilePath" (the stored file) and "mimeType"; empty when there is no such
     * asset or file.
     */
    Map<String, String> getCacheFileModel(String fullUrl, Map<String, String> parameterMap) throws IOException;
}
