/*
 * Limits access to admin user records. An admin who is neither a super admin nor holds the ALL
 * permission on the admin user entity sees only their own row in fetches. Updates are refused when
 * the closest admin user crumb names a different id, and every remove is refused. Each hook first
 * checks through isTargetEntity that the request's ceiling entity resolves to the admin user
 * class, so other entities pass untouched. canManipulate decides whether these restrictions are
 * lifted.
 */
package io.lanrara.openadmin.server.security.service;

import io.lanrara.common.jpa.config.persistence.PlatformSessionFactoryBuilderFactory;

import java.util.List;

import javax.annotation.Resource;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.service.AbstractRowLevelSecurityProvider;
import org.dalnovan.openadmin.server.security.service.AdminSecurityService;
import org.dalnovan.openadmin.server.security.service.type.PermissionType;
import org.dalnovan.openadmin.server.service.persistence.validation.GlobalValidationResult;
import org.springframework.stereotype.Service;

/**
 * 관리자는 자신의 정보만 수정할 수 있다. 단 슈퍼관리자는 누구나 수정 가능
 */
@Service("rcmAdminUserRowLevelSecurityProvider")
public class AdminUserRowLevelSecurityProvider extends AbstractRowLevelSecurityProvider {

    @Resource(name = "blAdminSecurityService")
    protected AdminSecurityService adminSecurityService;

    /**
     * Fully qualified AdminUser class name, compared against ceiling entity names.
     */
    private static final String ADMIN_USER_CLASS_NAME = AdminUser.class.getName();

    protected boolean isTargetEntity(String ceilingEntity) {
        // Tries an exact string match first. Otherwise the name is normalized via
        // getCeilingEntityClassName and compared again, with StringUtils.equals tolerating null.
        boolean isTarget = ADMIN_USER_CLASS_NAME.equals(ceilingEntity);
        if (!isTarget) {
            String ceilingEntityName = PlatformSessionFactoryBuilderFactory.getCeilingEntityClassName(ceilingEntity);
            return StringUtils.equals(ceilingEntityName, ADMIN_USER_CLASS_NAME);
        }
        return isTarget;
    }

    protected boolean canManipulate(AdminUser currentUser) {
        // Super admins are cleared at once; anyone else needs the ALL permission on the admin user
        // ceiling entity.
        boolean canFetchOthers = currentUser.isSuperAdmin();
        if (!canFetchOthers) {
            return adminSecurityService.isUserQualifiedForOperationOnCeilingEntity(currentUser, PermissionType.ALL,
                    ADMIN_USER_CLASS_NAME);
        }
        return canFetchOthers;
    }

    @Override
    public <T, Q> void addFetchRestrictions(AdminUser currentUser, String ceilingEntity, List<Predicate> restrictions, List<Order> sorts, Root<T> entityRoot, CriteriaQuery<Q> criteria, CriteriaBuilder criteriaBuilder) {
        if (isTargetEntity(ceilingEntity)) {
            boolean canFetchOthers = canManipulate(currentUser);
            // Adds an "id equals current user's id" predicate to the caller's restriction list, so
            // only rows with that id are fetched.
            if (!canFetchOthers) {
                restrictions.add(criteriaBuilder.equal(entityRoot.get("id"), currentUser.getId()));
            }
        }
    }

    @Override
    public GlobalValidationResult validateUpdateRequest(AdminUser currentUser, Entity entity, PersistencePackage persistencePackage) {
        String ceilingEntityClassName = persistencePackage.getSecurityCeilingEntityFullyQualifiedClassname();
        if (isTargetEntity(ceilingEntityClassName)) {
            boolean canUpdate = canManipulate(currentUser);
            if (!canUpdate) {
                // The closest admin user crumb identifies the record being edited. With no such
                // crumb the update passes; a crumb whose section id differs from the current
                // user's id is refused with "admin.message.error.cannot.update".
                SectionCrumb sc = persistencePackage.getClosestCrumb(ADMIN_USER_CLASS_NAME);
                if (sc != null && !currentUser.getId().equals(sc.getSectionId())) {
                    return new GlobalValidationResult(false, "admin.message.error.cannot.update");
                }
            }
        }
        return new GlobalValidationResult(true);
    }

    @Override
    public GlobalValidationResult validateRemoveRequest(AdminUser currentUser, Entity entity, PersistencePackage persistencePackage) {
        String ceilingEntityClassName = persistencePackage.getSecurityCeilingEntityFullyQualifiedClassname();
        if (isTargetEntity(ceilingEntityClassName)) {
            boolean canUpdate = canManipulate(currentUser);
            // There is no crumb check here, so without the permission removal of any admin user is
            // refused, the user's own record included.
            if (!canUpdate) {
                return new GlobalValidationResult(false, "admin.message.error.cannot.remove");
            }
        }
        return new GlobalValidationResult(true);
    }
}
