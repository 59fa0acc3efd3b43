package io.lanrara.admin.app;

import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.server.dao.DynamicEntityDao;
import org.dalnovan.openadmin.server.security.remote.AdminSecurityServiceRemote;
import org.dalnovan.openadmin.server.security.remote.CrumbRelationship;
import org.dalnovan.openadmin.server.security.remote.EntityOperationType;
import org.dalnovan.openadmin.server.security.service.SectionCrumbCeilingProvider;
import org.springframework.stereotype.Component;

/**
 * Joins the program's AdminSecurityServiceRemote to the host's security check: the section crumbs it relates to the
 * ceiling entity may authorize the operation. Crumbs name a section's entity interface; its fields are those of
 * the entity class behind it.
 */
@Component("blAdminSecurityServiceRemote")
public class AdminCrumbSecurity extends AdminSecurityServiceRemote implements SectionCrumbCeilingProvider {

    @Resource(name = "blDynamicEntityDao")
    protected DynamicEntityDao dynamicEntityDao;

    @Override
    public List<String> getRelatedSectionCrumbCeilings(PersistencePackage persistencePackage, String operation) {
        return getRelatedSectionCrumbCeilings(persistencePackage, EntityOperationType.valueOf(operation));
    }

    @Override
    protected Set<CrumbRelationship> getCrumbRelationships(String parentClass, String targetClass) {
        Class<?> parent = loadClass(parentClass);
        return super.getCrumbRelationships(parent == null ? parentClass : dynamicEntityDao.getQueryRootClass(parent).getName(), targetClass);
    }
}
