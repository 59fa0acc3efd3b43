/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.form.component;

import org.dalnovan.openadmin.web.form.entity.Field;

/**
 * A field whose value is a media (image) URL, shown as a thumbnail of the given size.
 */
public class MediaField extends Field {

    protected String height;
    protected String width;

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
