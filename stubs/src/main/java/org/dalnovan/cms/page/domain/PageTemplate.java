/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.cms.page.domain;

import java.io.Serializable;

/**
 * The template a page is rendered with.
 */
public interface PageTemplate extends Serializable {

    Long getId();

    String getName();

    void setName(String name);
}
