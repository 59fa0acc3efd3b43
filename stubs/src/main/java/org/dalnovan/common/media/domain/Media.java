/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.media.domain;

import java.io.Serializable;

/**
 * An image or other file referenced by url, with its title, alt text and tags.
 */
public interface Media extends Serializable {

    Long getId();

    void setId(Long id);

    String getUrl();

    void setUrl(String url);

    String getTitle();

    void setTitle(String title);

    String getAltText();

    void setAltText(String altText);

    String getTags();

    void setTags(String tags);

    /** a new, unsaved media with the same url, title, alt text and tags */
    Media clone();

    /** whether {@link #unwrap(Class)} can give an object of this type */
    boolean isUnwrappableAs(Class unwrapType);

    /** the object behind this media as the given type */
    <T> T unwrap(Class<T> unwrapType);
}
