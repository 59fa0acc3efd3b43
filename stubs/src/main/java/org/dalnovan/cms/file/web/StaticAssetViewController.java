/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.cms.file.web;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.dalnovan.cms.file.service.StaticAssetStorageService;
import org.dalnovan.common.file.service.StaticAssetPathService;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.util.UrlPathHelper;

/**
 * Serves stored static assets at /{asset url prefix}/{full url of the asset}.
 */
@Controller("blStaticAssetViewController")
public class StaticAssetViewController {

    @Resource(name = "blStaticAssetPathService")
    protected StaticAssetPathService staticAssetPathService;

    @Resource(name = "blStaticAssetStorageService")
    protected StaticAssetStorageService staticAssetStorageService;

    @GetMapping("/${asset.server.url.prefix.internal:cmsstatic}/**")
    public ResponseEntity<org.springframework.core.io.Resource> viewAsset(HttpServletRequest request) throws IOException {
        String path = new UrlPathHelper().getPathWithinApplication(request);
        String prefix = "/" + staticAssetPathService.getStaticAssetUrlPrefix();
        String fullUrl = path.startsWith(prefix + "/") ? path.substring(prefix.length()) : path.substring(path.indexOf('/', 1));
        Map<String, String> model = staticAssetStorageService.getCacheFileModel(fullUrl, new HashMap<>());
        String filePath = model.get("cacheFilePath");
        if (filePath == null) {
            return ResponseEntity.status(HttpStatus.NOT_FOUND).build();
        }
        MediaType mediaType;
        try {
            mediaType = MediaType.parseMediaType(model.get("mimeType"));
        } catch (RuntimeException e) {
            mediaType = MediaType.APPLICATION_OCTET_STREAM;
        }
        return ResponseEntity.ok().contentType(mediaType).body(new FileSystemResource(new File(filePath)));
    }
}
