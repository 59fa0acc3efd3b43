/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.site.domain;

import java.io.Serializable;

/**
 * The look of a site: its templates sit under its path. The program's own theme extends this one.
 */
public interface Theme extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    String getPath();

    void setPath(String path);

    boolean isDefaultTheme();

    void setDefaultTheme(boolean defaultTheme);
}
