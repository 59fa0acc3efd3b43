/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.cms.file.service;

import java.io.IOException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.cms.file.domain.StaticAsset;
import org.dalnovan.cms.file.domain.StaticAssetImpl;
import org.dalnovan.common.file.service.StaticAssetPathService;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service("blStaticAssetService")
public class StaticAssetServiceImpl implements StaticAssetService {

    public static final String ENTITY_TYPE = "entityType";
    public static final String ENTITY_ID = "entityId";
    public static final String PATH = "path";

    @PersistenceContext(unitName = "rcm")
    protected EntityManager em;

    @Resource(name = "blStaticAssetPathService")
    protected StaticAssetPathService staticAssetPathService;

    @Resource(name = "blStaticAssetStorageService")
    protected StaticAssetStorageService staticAssetStorageService;

    @Override
    public Map<String, String> getAssetProperties(String entityType, String entityId, String path) {
        Map<String, String> properties = new HashMap<>();
        properties.put(ENTITY_TYPE, entityType);
        properties.put(ENTITY_ID, entityId);
        properties.put(PATH, path);
        return properties;
    }

    @Override
    public String buildAssetURL(Map<String, String> assetProperties, String fileName) {
        StringBuilder url = new StringBuilder();
        if (assetProperties != null) {
            append(url, assetProperties.get(ENTITY_TYPE));
            append(url, assetProperties.get(PATH));
            append(url, assetProperties.get(ENTITY_ID));
        }
        append(url, fileName);
        return url.length() == 0 ? "/" : url.toString();
    }

    private void append(StringBuilder url, String part) {
        if (part == null) {
            return;
        }
        for (String segment : part.replace('\\', '/').split("/")) {
            if (!segment.trim().isEmpty()) {
                url.append('/').append(segment.trim());
            }
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public StaticAsset createStaticAssetFromFile(MultipartFile file, Map<String, String> properties) throws IOException {
        if (file == null) {
            throw new IOException("No file to store");
        }
        String fileName = file.getOriginalFilename();
        if (fileName == null || fileName.trim().isEmpty()) {
            fileName = file.getName();
        }
        fileName = fileName.replace('\\', '/');
        fileName = fileName.substring(fileName.lastIndexOf('/') + 1);

        String fullUrl = buildAssetURL(properties, fileName);
        String base = fullUrl;
        String extension = "";
        int dot = fullUrl.lastIndexOf('.');
        if (dot > fullUrl.lastIndexOf('/')) {
            base = fullUrl.substring(0, dot);
            extension = fullUrl.substring(dot);
        }
        for (int i = 1; findStaticAssetByFullUrl(fullUrl) != null; i++) {
            fullUrl = base + "-" + i + extension;
        }

        StaticAssetImpl asset = new StaticAssetImpl();
        asset.setName(fileName);
        asset.setTitle(fileName);
        asset.setFullUrl(fullUrl);
        asset.setFileExtension(extension.isEmpty() ? null : extension.substring(1).toLowerCase());
        asset.setFileSize(file.getSize());
        String mimeType = file.getContentType();
        if (mimeType == null || mimeType.trim().isEmpty() || "application/octet-stream".equals(mimeType)) {
            String guessed = URLConnection.guessContentTypeFromName(fileName);
            mimeType = guessed != null ? guessed : (mimeType == null || mimeType.trim().isEmpty() ? "application/octet-stream" : mimeType);
        }
        asset.setMimeType(mimeType);
        em.persist(asset);
        return asset;
    }

    @Override
    public StaticAsset findStaticAssetById(Long id) {
        return id == null ? null : em.find(StaticAssetImpl.class, id);
    }

    @Override
    public StaticAsset findStaticAssetByFullUrl(String fullUrl) {
        if (fullUrl == null) {
            return null;
        }
        List<StaticAsset> assets = em.createQuery("select a from " + StaticAssetImpl.class.getName() + " a where a.fullUrl = :fullUrl order by a.id", StaticAsset.class)
                .setParameter("fullUrl", fullUrl)
                .setMaxResults(1)
                .getResultList();
        return assets.isEmpty() ? null : assets.get(0);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public StaticAsset updateStaticAsset(StaticAsset staticAsset) {
        return em.merge(staticAsset);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void deleteStaticAsset(Long id) {
        StaticAsset asset = findStaticAssetById(id);
        if (asset != null) {
            staticAssetStorageService.deleteStaticAssetStorage(asset);
            em.remove(asset);
        }
    }

    @Override
    public String getStaticAssetUrlPrefix() {
        return staticAssetPathService.getStaticAssetUrlPrefix();
    }
}
