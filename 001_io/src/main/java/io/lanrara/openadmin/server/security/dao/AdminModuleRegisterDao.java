/*
 * Declares the data-access operations that register admin security metadata: modules, sections,
 * permissions with their qualified entity classes, roles and admin users. In the implementation
 * shown, modules and permissions must exist before sections, because sections whose module or
 * permissions are missing are skipped. Lookups return either a list or one picked element. Removed
 * sections are archived and renamed rather than deleted.
 */
package io.lanrara.openadmin.server.security.dao;

import io.lanrara.framework.admin.config.dto.SectionType;
import io.lanrara.openadmin.server.security.service.type.ModuleType;

import java.util.List;
import java.util.Map;

import org.dalnovan.openadmin.server.security.domain.AdminModule;
import org.dalnovan.openadmin.server.security.domain.AdminPermission;
import org.dalnovan.openadmin.server.security.domain.AdminPermissionQualifiedEntity;
import org.dalnovan.openadmin.server.security.domain.AdminRole;
import org.dalnovan.openadmin.server.security.domain.AdminSection;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.service.type.PermissionType;

public interface AdminModuleRegisterDao {

	List<AdminPermissionQualifiedEntity> getRegisteredAdminPermissionQualifiedEntities();

	/**
	 * Keys of remainClasses become the section key inside permission names, and values are entity
	 * class names; the implementation attaches the role only to the ALL permission.
	 */
	void createPermissionAndQualifiedEntity(AdminRole role, Map<String, String> remainClasses);

	AdminRole getAdminMasterRole();

	List<AdminModule> getAdminModules();

	AdminRole getAdminRoleRelatedAdminSection(String code);

	void createAdminModules(Map<String, ModuleType> modules);

	List<AdminSection> getAdminSections();

	void createAdminSections(Map<String, SectionType> sections);

	List<AdminPermission> getAdminPermissionByCeilingEntityClassName(String className);

	AdminModule getAdminModuleByModuleKey(String name);

	AdminRole createDefaultAdminRole();

	AdminUser getAdminUserByLoginName(String name);

	AdminUser saveAdminUser(AdminUser adminUser);

	List<AdminPermission> getAdminPermissionRelatedAdminSection(AdminSection adminSection);

	AdminSection findAdminSectionBySectionKey(String sectionKey);

	AdminPermission findAdminPermissionByAdminSection(AdminSection adminSection, PermissionType all);

	AdminPermission findAdminPermissionByClassInfo(String className, PermissionType all);

	void persistAdminPermission(AdminPermission adminPermission);

	void saveAdminPermission(AdminPermission adminPermission);

	/**
	 * Builds the permission name from the type and the section key. The implementation does no
	 * lookups, so the same inputs always give the same name.
	 */
	String getValidPermissionName(PermissionType all, String sectionKey);

	void archiveAdminSections(List<AdminSection> oldAdminSections);

}
