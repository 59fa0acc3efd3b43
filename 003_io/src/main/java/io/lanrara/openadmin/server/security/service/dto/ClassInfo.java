/*
 * Mutable pair of a class name and a PermissionType, set through the constructor or the setters,
 * with no logic of its own.
 */
package io.lanrara.openadmin.server.security.service.dto;

import org.dalnovan.openadmin.server.security.service.type.PermissionType;

public class ClassInfo {

    private String className;

    private PermissionType permissionType;

    /**
     * Neither value is checked, so nulls are stored as given.
     */
    public ClassInfo(String className, PermissionType permissionType) {
        this.className = className;
        this.permissionType = permissionType;
    }

    public String getClassName() {
        return this.className;
    }

    public PermissionType getPermissionType() {
        return this.permissionType;
    }

    public void setClassName(final String className) {
        this.className = className;
    }

    public void setPermissionType(final PermissionType permissionType) {
        this.permissionType = permissionType;
    }

}
