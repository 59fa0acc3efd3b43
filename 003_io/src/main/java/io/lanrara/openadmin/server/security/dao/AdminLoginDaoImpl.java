/*
 * Implements the login DAO by passing each request to the shared platform entity manager, which
 * builds an instance of the requested type.
 */
package io.lanrara.openadmin.server.security.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.openadmin.server.security.domain.AdminUserLoginHistory;

import javax.annotation.Resource;

import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.springframework.stereotype.Repository;

@Repository(value = "rcmAdminLoginDao")
public class AdminLoginDaoImpl implements AdminLoginDao {

    /**
     * Injected by bean name, so a bean named platformEntityManager must exist in the Spring
     * context.
     */
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public AdminUserLoginHistory create() {
        return em.create(AdminUserLoginHistory.class);
    }

    @Override
    public AdminUser createAdminUser() {
        return em.create(AdminUser.class);
    }
}
