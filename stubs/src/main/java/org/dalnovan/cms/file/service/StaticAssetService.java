/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.cms.file.service;

import java.io.IOException;
import java.util.Map;

import org.dalnovan.cms.file.domain.StaticAsset;
import org.springframework.web.multipart.MultipartFile;

public interface StaticAssetService {

    /**
     * The url properties of a new asset: it will sit at /{entityType}/{path}/{entityId}/{file name}
     * (blank parts left out).
     */
    Map<String, String> getAssetProperties(String entityType, String entityId, String path);

    /** the full url a file of this name gets with these properties */
    String buildAssetURL(Map<String, String> assetProperties, String fileName);

    /**
     * Records a new asset for the file at the url the properties give; a url already taken gets a numbered suffix.
     * The file itself is stored by {@link StaticAssetStorageService#createStaticAssetStorageFromFile}.
     */
    StaticAsset createStaticAssetFromFile(MultipartFile file, Map<String, String> properties) throws IOException;

    StaticAsset findStaticAssetById(Long id);

    StaticAsset findStaticAssetByFullUrl(String fullUrl);

    StaticAsset updateStaticAsset(StaticAsset staticAsset);

    /** removes the asset and its stored file */
    void deleteStaticAsset(Long id);

    String getStaticAssetUrlPrefix();
}
