/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.cms.page.service;

import java.util.List;

import org.dalnovan.cms.page.domain.Page;

public interface PageService {

    /** the pages at this full url, whatever their period */
    List<Page> getPagesByUrl(String url);
}
