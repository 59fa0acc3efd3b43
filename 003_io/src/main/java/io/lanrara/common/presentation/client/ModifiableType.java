package io.lanrara.common.presentation.client;

/**
 * When an admin field may be edited: always, only while the entity is being added, or only once it exists.
 */
public enum ModifiableType {

    ALL, ADD_ONLY, MODIFY_ONLY;

    public boolean isModifiable(boolean adding) {
        switch (this) {
            case ADD_ONLY:
                return adding;
            case MODIFY_ONLY:
                return !adding;
            case ALL:
            default:
                return true;
        }
    }
}
