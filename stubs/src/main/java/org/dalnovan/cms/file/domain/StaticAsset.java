/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.cms.file.domain;

import java.io.Serializable;

/**
 * A file uploaded to the asset store, addressed by its full url (without the asset url prefix).
 */
public interface StaticAsset extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    String getFullUrl();

    void setFullUrl(String fullUrl);

    String getTitle();

    void setTitle(String title);

    String getAltText();

    void setAltText(String altText);

    String getMimeType();

    void setMimeType(String mimeType);

    Long getFileSize();

    void setFileSize(Long fileSize);

    boolean isAdminOnly();

    void setAdminOnly(boolean adminOnly);
}
