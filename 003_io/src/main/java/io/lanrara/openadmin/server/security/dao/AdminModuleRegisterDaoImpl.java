/*
 * Reads and writes the admin security model (roles, modules, sections, permissions and the
 * qualified entities that tie a permission to an entity class) through a plain JPA EntityManager
 * given to the constructor. Read methods build Criteria queries and mark them cacheable in one
 * shared Hibernate query cache region. Single-result lookups pass the list to
 * CollectionUtil.getElement. Registration runs in stages: createPermissionAndQualifiedEntity adds
 * an ALL and a READ permission per class, createAdminModules stores modules, and
 * createAdminSections then links each section to its module and to its class permissions, skipping
 * any section whose module or permissions are missing. Only createPermissionAndQualifiedEntity,
 * createAdminSections and archiveAdminSections flush explicitly.
 */
package io.lanrara.openadmin.server.security.dao;

import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.framework.admin.config.dto.SectionType;
import io.lanrara.openadmin.server.security.service.type.ModuleType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.openadmin.server.security.domain.AdminModule;
import org.dalnovan.openadmin.server.security.domain.AdminModuleImpl;
import org.dalnovan.openadmin.server.security.domain.AdminPermission;
import org.dalnovan.openadmin.server.security.domain.AdminPermissionImpl;
import org.dalnovan.openadmin.server.security.domain.AdminPermissionQualifiedEntity;
import org.dalnovan.openadmin.server.security.domain.AdminPermissionQualifiedEntityImpl;
import org.dalnovan.openadmin.server.security.domain.AdminRole;
import org.dalnovan.openadmin.server.security.domain.AdminRoleImpl;
import org.dalnovan.openadmin.server.security.domain.AdminSection;
import org.dalnovan.openadmin.server.security.domain.AdminSectionImpl;
import org.dalnovan.openadmin.server.security.service.type.PermissionType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Carries no Spring stereotype, so whoever wires it must construct it with an EntityManager.
 */
public class AdminModuleRegisterDaoImpl implements AdminModuleRegisterDao {

    private static final Logger log = LoggerFactory.getLogger(AdminModuleRegisterDaoImpl.class);

    /**
     * Every query and write in this class goes through this one persistence context.
     */
    protected EntityManager em;

    public AdminModuleRegisterDaoImpl(EntityManager em){
        this.em = em;
    }

    @Override
    public List<AdminPermissionQualifiedEntity> getRegisteredAdminPermissionQualifiedEntities() {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<AdminPermissionQualifiedEntity> criteria = builder.createQuery(AdminPermissionQualifiedEntity.class);
        Root<AdminPermissionQualifiedEntityImpl> entity = criteria.from(AdminPermissionQualifiedEntityImpl.class);

        criteria.select(entity);

        List<Predicate> restrictions = new ArrayList<>();
        // An empty predicate array leaves the where clause without conditions.
        criteria.where(restrictions.toArray(new Predicate[0]));

        TypedQuery<AdminPermissionQualifiedEntity> query = em.createQuery(criteria);
        // Cacheable in the blAdminSecurityQuery region, which all read methods here share, so
        // results can come from the query cache instead of a fresh select.
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blAdminSecurityQuery");
        return query.getResultList();
    }

    @Override
    public void createPermissionAndQualifiedEntity(AdminRole adminRole, Map<String, String> targetEntities) {
        for(Map.Entry<String, String> entry: targetEntities.entrySet()) {
            String className = entry.getKey();
            String reverseKey = entry.getValue();
            registerAdminPermissionAndQualifiedEntity(adminRole, className, reverseKey);
        }

        // One flush after all entries writes the pending permissions and qualified entities before
        // control returns to the caller.
        em.flush();
    }

    @Override
    public AdminRole getAdminMasterRole() {
        CriteriaBuilder builder = em.getCriteriaBuilder();

        CriteriaQuery<AdminRole> criteria = builder.createQuery(AdminRole.class);

        Root<AdminRoleImpl> role = criteria.from(AdminRoleImpl.class);

        criteria.select(role);

        List<Predicate> restrictions = new ArrayList<>();
        restrictions.add(builder.equal(role.get("name"), "ROLE_ADMIN"));
        criteria.where(restrictions.toArray(new Predicate[0]));

        TypedQuery<AdminRole> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blAdminSecurityQuery");
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public List<AdminModule> getAdminModules() {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<AdminModule> criteria = builder.createQuery(AdminModule.class);
        Root<AdminModuleImpl> module = criteria.from(AdminModuleImpl.class);
        criteria.select(module);
        TypedQuery<AdminModule> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blAdminSecurityQuery");
        return query.getResultList();
    }

    @Override
    public AdminRole getAdminRoleRelatedAdminSection(String sectionKey) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<AdminRole> criteria = builder.createQuery(AdminRole.class);
        Root<AdminRoleImpl> root = criteria.from(AdminRoleImpl.class);

        criteria.select(root);

        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(root.get("name"), sectionKey));

        criteria.where(ArrayUtil.toArray(Predicate.class, predicates));

        TypedQuery<AdminRole> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blAdminSecurityQuery");
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public void createAdminModules(Map<String, ModuleType> moduleEnumMap) {
        for(Map.Entry<String, ModuleType> entry : moduleEnumMap.entrySet()) {
            ModuleType module = entry.getValue();
            AdminModule adminModule = new AdminModuleImpl();
            adminModule.setDisplayOrder(module.getOrder());
            adminModule.setIcon(module.getIcon());
            adminModule.setModuleKey(module.getModuleKey());
            adminModule.setName(module.getName());
            em.persist(adminModule);
        }
    }

    @Override
    public List<AdminSection> getAdminSections() {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<AdminSection> criteria = builder.createQuery(AdminSection.class);
        Root<AdminSectionImpl> module = criteria.from(AdminSectionImpl.class);
        criteria.select(module);
        TypedQuery<AdminSection> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blAdminSecurityQuery");
        return query.getResultList();
    }

    @Override
    public void createAdminSections(Map<String, SectionType> sectionEnumMap) {
        for(Map.Entry<String, SectionType> entry : sectionEnumMap.entrySet()) {
            SectionType section = entry.getValue();
            AdminModule adminModule = getAdminModuleByModuleKey(section.getModule().getModuleKey());
            if(adminModule == null) {
                log.debug("Section " + section.getSectionKey() + " 을 등록하는 중 오류가 발생했습니다. Module " + section.getModule().getModuleKey() + "가 등록되지 않았습니다.");
                continue;
            }

            // Matches through the qualified-entity join on the class name, so permissions must
            // already be registered for that class.
            List<AdminPermission> permissions = getAdminPermissionByCeilingEntityClassName(section.getClassName());
            if(CollectionUtils.isEmpty(permissions)) {
                log.debug("Section " + section.getSectionKey() + " 을 등록하는 중 오류가 발생했습니다. Class " + section.getClassName() + " 의 Admin Permission 이 등록되지 않았습니다.");
                continue;
            }

            AdminSection adminSection = new AdminSectionImpl();
            adminSection.setCeilingEntity(section.getClassName());
            adminSection.setDisplayOrder(section.getOrder());
            adminSection.setModule(adminModule);
            adminSection.setName(section.getName());
            adminSection.setDescription(section.getDescription());
            // The section gets every permission found for its class, for example both the ALL and
            // READ permissions from createPermissionAndQualifiedEntity.
            adminSection.setPermissions(permissions);
            adminSection.setSectionKey(section.getSectionKey());
            adminSection.setUrl(section.getUrl());
            em.persist(adminSection);

            // A flush per section writes each insert right away, so a database error surfaces on
            // the section that caused it.
            em.flush();
        }
    }

    @Override
    public List<AdminPermission> getAdminPermissionByCeilingEntityClassName(String className) {
        CriteriaBuilder builder = em.getCriteriaBuilder();

        CriteriaQuery<AdminPermission> criteria = builder.createQuery(AdminPermission.class);

        Root<AdminPermissionImpl> permission = criteria.from(AdminPermissionImpl.class);

        criteria.select(permission);

        List<Predicate> restrictions = new ArrayList<>();
        restrictions.add(builder.equal(permission.join("qualifiedEntities").get("ceilingEntityFullyQualifiedName"), className));

        criteria.where(restrictions.toArray(new Predicate[0]));

        TypedQuery<AdminPermission> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blAdminSecurityQuery");
        return query.getResultList();
    }

    @Override
    public AdminModule getAdminModuleByModuleKey(String moduleKey) {
        CriteriaBuilder builder = em.getCriteriaBuilder();

        CriteriaQuery<AdminModule> criteria = builder.createQuery(AdminModule.class);

        Root<AdminModuleImpl> module = criteria.from(AdminModuleImpl.class);

        criteria.select(module);

        List<Predicate> restrictions = new ArrayList<>();
        restrictions.add(builder.equal(module.get("moduleKey"), moduleKey));

        criteria.where(restrictions.toArray(new Predicate[0]));

        TypedQuery<AdminModule> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blAdminSecurityQuery");
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public AdminRole createDefaultAdminRole() {
        AdminRole adminRole = new AdminRoleImpl();
        adminRole.setName("ROLE_ADMIN");
        adminRole.setDescription("Auto registered default admin-role : ROLE_ADMIN");
        em.persist(adminRole);
        return adminRole;
    }

    @Override
    public List<AdminPermission> getAdminPermissionRelatedAdminSection(AdminSection adminSection) {
        CriteriaBuilder builder = em.getCriteriaBuilder();

        CriteriaQuery<AdminPermission> criteria = builder.createQuery(AdminPermission.class);

        Root<AdminPermissionImpl> root = criteria.from(AdminPermissionImpl.class);

        criteria.select(root);

        List<Predicate> restrictions = new ArrayList<>();

        restrictions.add(builder.equal(root.get("adminSection").get("id"), adminSection.getId()));

        criteria.where(restrictions.toArray(new Predicate[0]));

        TypedQuery<AdminPermission> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blAdminSecurityQuery");
        return query.getResultList();
    }

    @Override
    public AdminSection findAdminSectionBySectionKey(String sectionKey) {
        CriteriaBuilder builder = em.getCriteriaBuilder();

        CriteriaQuery<AdminSection> criteria = builder.createQuery(AdminSection.class);

        Root<AdminSectionImpl> root = criteria.from(AdminSectionImpl.class);

        criteria.select(root);

        List<Predicate> restrictions = new ArrayList<>();

        restrictions.add(builder.equal(root.get("sectionKey"), sectionKey));

        criteria.where(restrictions.toArray(new Predicate[0]));

        TypedQuery<AdminSection> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blAdminSecurityQuery");
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public AdminPermission findAdminPermissionByAdminSection(AdminSection adminSection, PermissionType permissionType) {
        CriteriaBuilder builder = em.getCriteriaBuilder();

        CriteriaQuery<AdminPermission> criteria = builder.createQuery(AdminPermission.class);

        Root<AdminPermissionImpl> root = criteria.from(AdminPermissionImpl.class);

        criteria.select(root);

        List<Predicate> restrictions = new ArrayList<>();

        restrictions.add(builder.equal(root.get("adminSection").get("id"), adminSection.getId()));
        restrictions.add(builder.equal(root.get("type"), permissionType.getType()));

        criteria.where(restrictions.toArray(new Predicate[0]));

        TypedQuery<AdminPermission> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blAdminSecurityQuery");
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public AdminPermission findAdminPermissionByClassInfo(String className, PermissionType permissionType) {
        CriteriaBuilder builder = em.getCriteriaBuilder();

        CriteriaQuery<AdminPermission> criteria = builder.createQuery(AdminPermission.class);

        Root<AdminPermissionImpl> root = criteria.from(AdminPermissionImpl.class);

        criteria.select(root);

        Join entities = root.join("qualifiedEntities");

        List<Predicate> restrictions = new ArrayList<>();

        restrictions.add(builder.equal(root.get("type"), permissionType.getType()));
        restrictions.add(builder.equal(entities.get("ceilingEntityFullyQualifiedName"), className));

        criteria.where(restrictions.toArray(new Predicate[0]));

        TypedQuery<AdminPermission> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blAdminSecurityQuery");
        List<AdminPermission> permissions = query.getResultList();
        for(AdminPermission permission: permissions) {
            // The collection is loaded in full rather than filtered by the non-fetch join, so size
            // counts every class the permission covers.
            if(permission.getQualifiedEntities().size() == 1) {
                return permission;
            }
        }

        return CollectionUtil.getElement(permissions);
    }

    @Override
    public void persistAdminPermission(AdminPermission adminPermission) {
        em.persist(adminPermission);
    }

    @Override
    public void saveAdminPermission(AdminPermission permission) {
        if(em.contains(permission)) {
            em.merge(permission);
        } else {
            em.persist(permission);
        }
    }

    @Override
    public AdminRole saveAdminRole(AdminRole role) {
        if(em.contains(role)) {
            em.merge(role);
        } else {
            em.persist(role);
        }
        return role;
    }

    /**
     * The caller passes the map key as permissionName and the value as entityClass. This creates
     * ALL, then READ, each with its own qualified entity for entityClass.
     */
    protected void registerAdminPermissionAndQualifiedEntity(AdminRole adminRole, String permissionName, String entityClass) {
        //Permission 을 기본적으로 "ALL", "READ" 만 등록한다.
        PermissionType[] types = new PermissionType[]{PermissionType.ALL, PermissionType.READ};
        for(PermissionType type: types) {
            String validPermissionName = this.getValidPermissionName(type, permissionName);
            AdminPermission permission = saveAdminPermission(adminRole, type, validPermissionName);
            saveAdminPermissionQualifiedEndity(permission, entityClass);
        }
    }

    /**
     * The permission is persisted before this link entity, which refers to it.
     */
    private AdminPermissionQualifiedEntity saveAdminPermissionQualifiedEndity(AdminPermission permission, String entityClass){
        AdminPermissionQualifiedEntity entity = new AdminPermissionQualifiedEntityImpl();
        entity.setAdminPermission(permission);
        entity.setCeilingEntityFullyQualifiedName(entityClass);
        em.persist(entity);
        return entity;
    }

    /**
     * Builds a hidden permission with a fixed description. Only the ALL type gets adminRole in its
     * role set; setAllRoles is never called for READ.
     */
    private AdminPermission saveAdminPermission(AdminRole adminRole, PermissionType type, String permissionName) {
        AdminPermission permission = new AdminPermissionImpl();
        permission.setName(permissionName);
        permission.setType(type);
        permission.setDescription("Auto registered permission via qualified entity class");
        if(type.equals(PermissionType.ALL)) {
            Set<AdminRole> roles = new HashSet<>();
            roles.add(adminRole);
            permission.setAllRoles(roles);
        }
        permission.setHidden(true);
        em.persist(permission);
        return permission;
    }

    @Override
    public String getValidPermissionName(PermissionType type, String permissionName) {
        StringBuilder sb = new StringBuilder();
        sb.append("PERMISSION_");
        sb.append(type.getType());
        sb.append("_");
        sb.append(permissionName);
        return sb.toString();
    }

    @Override
    public void archiveAdminSections(List<AdminSection> removalAdminSections) {
        if(CollectionUtils.isNotEmpty(removalAdminSections)) {
            for(AdminSection adminSection: removalAdminSections) {
                adminSection.setArchived(true);
                // Example: key product becomes product:archived- followed by the ISO text of the
                // current local date-time.
                adminSection.setSectionKey(adminSection.getSectionKey() + ":archived-" + LocalDateTime.now().toString());
                // Merge and flush run per section, so each update is written before the next
                // section is handled.
                em.merge(adminSection);
                em.flush();
            }
        }
    }
}
