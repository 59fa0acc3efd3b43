/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.dto;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dalnovan.common.presentation.client.PersistencePerspectiveItemType;

public class PersistencePerspective implements Serializable {

    private Map<PersistencePerspectiveItemType, PersistencePerspectiveItem> persistencePerspectiveItems = new LinkedHashMap<>();

    public void addPersistencePerspectiveItem(PersistencePerspectiveItemType type, PersistencePerspectiveItem item) {
        persistencePerspectiveItems.put(type, item);
    }

    public Map<PersistencePerspectiveItemType, PersistencePerspectiveItem> getPersistencePerspectiveItems() {
        return persistencePerspectiveItems;
    }
}
