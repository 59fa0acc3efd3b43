/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.file.service;

public interface StaticAssetPathService {

    /** the url path segment (no leading slash) under which static assets are served, e.g. "cmsstatic" */
    String getStaticAssetUrlPrefix();
}
