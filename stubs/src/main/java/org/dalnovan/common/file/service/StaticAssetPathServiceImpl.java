/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.file.service;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * The asset url prefix comes from the setting {@code asset.server.url.prefix.internal} (default "cmsstatic").
 */
@Service("blStaticAssetPathService")
public class StaticAssetPathServiceImpl implements StaticAssetPathService {

    @Value("${asset.server.url.prefix.internal:cmsstatic}")
    protected String staticAssetUrlPrefix;

    @Override
    public String getStaticAssetUrlPrefix() {
        String prefix = staticAssetUrlPrefix == null ? "" : staticAssetUrlPrefix.trim();
        while (prefix.startsWith("/")) {
            prefix = prefix.substring(1);
        }
        while (prefix.endsWith("/")) {
            prefix = prefix.substring(0, prefix.length() - 1);
        }
        return prefix;
    }
}
