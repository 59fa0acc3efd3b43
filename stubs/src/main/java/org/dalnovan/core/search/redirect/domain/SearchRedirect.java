/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.search.redirect.domain;

import java.io.Serializable;

/**
 * Sends a search for a term straight to a url.
 */
public interface SearchRedirect extends Serializable {

    Long getId();

    String getSearchTerm();

    void setSearchTerm(String searchTerm);

    String getUrl();

    void setUrl(String url);
}
