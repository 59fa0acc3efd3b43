/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.cms.url.service;

import java.util.List;

import org.dalnovan.cms.url.domain.URLHandler;

public interface URLHandlerService {

    /** the handlers for this incoming url, whatever their period */
    List<URLHandler> getAllURLHandlersByUrl(String url);
}
