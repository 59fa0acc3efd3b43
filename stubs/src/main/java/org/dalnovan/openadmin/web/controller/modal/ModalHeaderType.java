/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.controller.modal;

/**
 * The kind of header a modal screen shows (model attribute "modalHeaderType").
 */
public enum ModalHeaderType {
    ADD_ENTITY("addEntity"),
    VIEW_ENTITY("viewEntity"),
    ADD_COLLECTION_ITEM("addCollectionItem"),
    UPDATE_COLLECTION_ITEM("updateCollectionItem"),
    CUSTOM("custom");

    private final String type;

    ModalHeaderType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
