/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.cms.admin.web.service;

import org.dalnovan.openadmin.web.form.component.ListGrid;

public interface AssetFormBuilderService {

    /**
     * Adds a "thumbnail" image column, first in the grid, showing for each row the asset whose url (without the asset
     * url prefix) is in the given field.
     */
    void addImageThumbnailField(ListGrid listGrid, String urlField);
}
