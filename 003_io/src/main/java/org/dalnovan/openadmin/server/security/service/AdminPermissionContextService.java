/*
 * Gives the admin navigation menu and the permission mapped to an entity class name.
 */
package org.dalnovan.openadmin.server.security.service;

import org.dalnovan.openadmin.server.security.domain.AdminMenu;
import org.dalnovan.openadmin.server.security.domain.AdminPermission;

public interface AdminPermissionContextService {

  AdminMenu getAdminMenu();
  AdminPermission getAdminPermission(String ceilingClassName);
}
