/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.security.service.type;

import java.io.Serializable;

/**
 * The kind of operation a permission allows. ALL allows every operation. The program casts a permission's type to
 * its own enumeration class, so this is an interface, which such a cast may name.
 */
public interface PermissionType extends Serializable {

    PermissionType ALL = new Code("ALL", "All");
    PermissionType READ = new Code("READ", "Read");
    PermissionType CREATE = new Code("CREATE", "Create");
    PermissionType UPDATE = new Code("UPDATE", "Update");
    PermissionType DELETE = new Code("DELETE", "Delete");

    String getType();

    String getFriendlyType();

    /**
     * @return the permission type with this code, or null
     */
    static PermissionType getInstance(String type) {
        for (PermissionType permissionType : new PermissionType[]{ALL, READ, CREATE, UPDATE, DELETE}) {
            if (permissionType.getType().equals(type)) {
                return permissionType;
            }
        }
        return null;
    }

    /**
     * @return whether a permission of this type allows an operation of the requested type
     */
    default boolean allows(PermissionType requested) {
        return equals(ALL) || equals(requested);
    }

    final class Code implements PermissionType {

        private static final long serialVersionUID = 1L;

        private final String type;
        private final String friendlyType;

        private Code(String type, String friendlyType) {
            this.type = type;
            this.friendlyType = friendlyType;
        }

        @Override
        public String getType() {
            return type;
        }

        @Override
        public String getFriendlyType() {
            return friendlyType;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof PermissionType && type.equals(((PermissionType) other).getType());
        }

        @Override
        public int hashCode() {
            return type.hashCode();
        }

        @Override
        public String toString() {
            return type;
        }

        private Object readResolve() {
            return getInstance(type);
        }
    }
}
