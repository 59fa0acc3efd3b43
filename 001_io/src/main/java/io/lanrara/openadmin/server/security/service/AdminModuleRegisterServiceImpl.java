/*
 * Seeds and reconciles admin security data and the default admin site. initializeData first calls
 * preset to bind the given EntityManager and Session and build a fresh dao, then in order ensures
 * the master role and optional super admin user, creates permissions for entity beans with no
 * qualified entity, adds missing modules, archives stale sections and adds missing ones, registers
 * section permissions, and finally creates the default admin site if none exists. Section
 * permission registration walks the entity graph through getRelatedEntities and links hidden
 * per-entity permissions as children of each section permission. The em, session and dao fields
 * are shared state replaced on every preset call, so preset must run before any dao use.
 */
package io.lanrara.openadmin.server.security.service;

import io.lanrara.cms.entity.domain.DataRow;
import io.lanrara.common.config.service.SystemPropertyManageService;
import io.lanrara.common.config.service.type.ExclusiveType;
import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.jpa.config.persistence.PlatformSessionFactoryBuilderFactory;
import io.lanrara.common.jpa.config.transformer.dto.RegisterEntityBeanDTO;
import io.lanrara.common.site.domain.SiteDomain;
import io.lanrara.common.site.domain.SiteDomainImpl;
import io.lanrara.common.site.service.type.SiteType;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.framework.admin.config.dto.SectionType;
import io.lanrara.openadmin.server.security.dao.AdminModuleRegisterDao;
import io.lanrara.openadmin.server.security.dao.AdminModuleRegisterDaoImpl;
import io.lanrara.openadmin.server.security.service.dto.ClassInfo;
import io.lanrara.openadmin.server.security.service.type.AdminUserType;
import io.lanrara.openadmin.server.security.service.type.ModuleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.persistence.EntityManager;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.config.domain.SystemProperty;
import org.dalnovan.common.config.service.type.SystemPropertyFieldType;
import org.dalnovan.common.persistence.EntityConfiguration;
import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.site.service.SiteService;
import org.dalnovan.common.site.service.type.SiteResolutionType;
import org.dalnovan.common.util.BLCSystemProperty;
import org.dalnovan.common.util.dao.DynamicDaoHelper;
import org.dalnovan.common.util.dao.DynamicDaoHelperImpl;
import org.dalnovan.openadmin.server.security.domain.AdminModule;
import org.dalnovan.openadmin.server.security.domain.AdminPermission;
import org.dalnovan.openadmin.server.security.domain.AdminPermissionQualifiedEntity;
import org.dalnovan.openadmin.server.security.domain.AdminPermissionXref;
import org.dalnovan.openadmin.server.security.domain.AdminPermissionXrefImpl;
import org.dalnovan.openadmin.server.security.domain.AdminRole;
import org.dalnovan.openadmin.server.security.domain.AdminSection;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.domain.AdminUserImpl;
import org.dalnovan.openadmin.server.security.service.type.PermissionType;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.type.CollectionType;
import org.hibernate.type.ListType;
import org.hibernate.type.MapType;
import org.hibernate.type.SetType;
import org.hibernate.type.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

/**
 * 기본 User, Role, Module, AdminSection, AdminPermission과 기본 Admin Site를 생성한다.
 */
@Service("rcmAdminModuleRegisterService")
public class AdminModuleRegisterServiceImpl implements AdminModuleRegisterService {

    private static final Logger log = LoggerFactory.getLogger(AdminModuleRegisterServiceImpl.class);
    /**
     * Login name used both to look up an existing admin user and as the login of a newly created
     * one.
     */
    @Value("${platform.config.admin.user.id:admin}")
    protected String adminUserId;
    /**
     * Defaults to empty; when empty and no user with adminUserId exists, no admin user is created
     * at all.
     */
    @Value("${platform.config.admin.user.password:}")
    protected String adminUserPassword;
    @Value("${platform.config.admin.user.email:admin@mail.example}")
    protected String adminUserEmailAddress;
    /**
     * Used only as the represent URL of a newly created admin site; an existing site is not
     * updated from it.
     */
    @Value("${platform.config.admin.site.url:localhost:8080}")
    protected String adminSiteUrl;

    /*
   * Admin Site Information
   * */
    @Value("${platform.config.admin.site.sitedomain.domain:}")
    protected String adminSiteDomain;
    /**
     * Each of the four site domain values that is non-blank becomes one SiteDomain with its own
     * resolution type; blank values are skipped.
     */
    @Value("${platform.config.admin.site.sitedomain.domainprefix:}")
    protected String adminSiteDomainPrefix;
    @Value("${platform.config.admin.site.sitedomain.contextpath:}")
    protected String adminSiteContextPath;
    @Value("${platform.config.admin.site.sitedomain.port:}")
    protected String adminSitePort;
    @Autowired
    protected SystemPropertyManageService systemPropertyManageService;
    /**
     * Used only by encodePassword when a new admin user is built.
     */
    @Resource(name = "blAdminPasswordEncoder")
    protected PasswordEncoder passwordEncoderBean;
    /**
     * Creates AdminPermission instances by interface name, so the concrete class comes from the
     * entity configuration.
     */
    @Resource(name = "blEntityConfiguration")
    protected EntityConfiguration entityConfiguration;
    /**
     * Name of a hidden global system property holding the hash of the last registered section
     * types; a matching value skips permission registration.
     */
    private static final String VERSION_SYSTEM_PROPERTY_NAME = "platform.config.admin.section.permission.version.code";
    /**
     * em, session and dao are overwritten by preset on each public entry; session is also read in
     * getRelatedEntities to resolve collection element types.
     */
    protected EntityManager em;
    protected AdminModuleRegisterDao dao;
    protected Session session;
    /**
     * Built directly rather than injected; supplies polymorphic entity lists and property types
     * during the entity graph walk.
     */
    protected DynamicDaoHelper dynamicDaoHelper = new DynamicDaoHelperImpl();
    @Resource(name = "blSiteService")
    protected SiteService siteService;

    @Override
    public void initializeData(EntityManager em, Session session) {
        // Must run first because dao is created only inside preset.
        preset(em, session);

        //Default Admin Role 체크 및 생성
        AdminRole adminRole = checkDefaultAdminRole();

        //Entity Type Permission 추가
        List<AdminPermissionQualifiedEntity> entities = dao.getRegisteredAdminPermissionQualifiedEntities();
        // Maps a permission name to each registered entity bean class that has no qualified entity
        // yet; the dao pairs these with the master role.
        Map<String, String> targetEntities = getTargetEntities(entities);
        dao.createPermissionAndQualifiedEntity(adminRole, targetEntities);

        //Admin Module 추가
        List<EnumType> moduleTypes = ModuleType.getTypes(ModuleType.class);
        List<AdminModule> amdinModules = dao.getAdminModules();
        // Holds module keys from the ModuleType enum that no stored AdminModule has, keyed by
        // module key.
        Map<String, ModuleType> moduleEnumMap = getUnRegisteredModules(moduleTypes, amdinModules);
        if (MapUtils.isNotEmpty(moduleEnumMap)) {
            dao.createAdminModules(moduleEnumMap);
        }

        //Admin Section 추가
        Map<String, SectionType> sectionTypes = EnumTypeUtil.getTypeMap(SectionType.class);
        List<AdminSection> adminSections = dao.getAdminSections();
        List<AdminSection> removalAdminSections = new ArrayList<>();
        Map<String, SectionType> sectionEnumMap = new HashMap<>();
        // Fills both collections in one pass: stale sections go to removalAdminSections and
        // missing ones to sectionEnumMap.
        inspectRegisteredSections(sectionTypes, adminSections, sectionEnumMap, removalAdminSections);
        if (CollectionUtils.isNotEmpty(removalAdminSections)) {
            // Stale sections are archived before new ones are created.
            dao.archiveAdminSections(removalAdminSections);
        }
        if (MapUtils.isNotEmpty(sectionEnumMap)) {
            dao.createAdminSections(sectionEnumMap);
        }

        // Calls preset again with the same em and session, which replaces dao; the work inside is
        // skipped when the stored version code already matches.
        registerAdminPermissionForSections(em, session, sectionTypes);

        // Only when no default admin site exists is one built; an existing site keeps its current
        // values.
        Site site = siteService.findDefaultSite(SiteType.ADMIN);
        if (site == null) {
            site = siteService.createSite();
            site.setName("Default Admin Site");
            site.setSiteType(SiteType.ADMIN.getType());
            site.setAssetId("admin");
            site.setDefaultSite(true);
            site.setRepresentUrl(adminSiteUrl);
            List<SiteDomain> siteDomains = new ArrayList<>();
            if (StringUtils.isNotBlank(adminSiteDomain)) {
                SiteDomain siteDomain = createSiteDomain(site, SiteResolutionType.DOMAIN, adminSiteDomain);
                siteDomains.add(siteDomain);
            }
            if (StringUtils.isNotBlank(adminSiteDomainPrefix)) {
                SiteDomain siteDomain = createSiteDomain(site, SiteResolutionType.DOMAIN_PREFIX, adminSiteDomainPrefix);
                siteDomains.add(siteDomain);
            }
            if (StringUtils.isNotBlank(adminSiteContextPath)) {
                SiteDomain siteDomain = createSiteDomain(site, SiteResolutionType.CONTEXT_PATH, adminSiteContextPath);
                siteDomains.add(siteDomain);
            }
            if (StringUtils.isNotBlank(adminSitePort)) {
                SiteDomain siteDomain = createSiteDomain(site, SiteResolutionType.PORT, adminSitePort);
                siteDomains.add(siteDomain);
            }
            // Site domains are set only when at least one configured value was non-blank;
            // otherwise the site keeps what createSite gave it.
            if (CollectionUtils.isNotEmpty(siteDomains)) {
                site.setSiteDomains(siteDomains);
            }
            // The domains are saved through the site, since createSiteDomain only builds unsaved
            // objects linked to it.
            siteService.saveAndReturnPersisted(site);
        }
    }

    /**
     * Creates a new dao bound to the given EntityManager on every call, so earlier dao state is
     * not carried over.
     */
    private void preset(EntityManager em, Session session) {
        this.em = em;
        this.session = session;
        dao = new AdminModuleRegisterDaoImpl(em);
    }

    /**
     * Returns the stored version code; when the property is absent, the comparison in
     * registerAdminPermissionForSections fails and registration runs.
     */
    private String getRegisteredAdminPermissionsVersionCode() {
        return BLCSystemProperty.resolveSystemProperty(VERSION_SYSTEM_PROPERTY_NAME);
    }

    /**
     * Find-or-create: a new property is made hidden, global and string typed, and both new and
     * existing properties get the new value before saving.
     */
    private void saveRegisteredAdminPermissionsVersionCode(String versionCode) {
        SystemProperty property = systemPropertyManageService.findSystemPropertyByName(VERSION_SYSTEM_PROPERTY_NAME);
        if (property == null) {
            property = systemPropertyManageService.create();
            property.setName(VERSION_SYSTEM_PROPERTY_NAME);
            property.setPropertyType(SystemPropertyFieldType.STRING_TYPE);
            property.setExclusiveType(ExclusiveType.GLOBAL);
            property.setValue(versionCode);
            property.setHidden(true);
        }
        property.setValue(versionCode);
        systemPropertyManageService.save(property);
    }

    /**
     * The code is the hash of the map's string form, so any change to keys, to SectionType string
     * output or to iteration order yields a different code; for example a map printing as {a=x} is
     * always hashed from that exact text.
     */
    private String getVersionCodeForSectionTypes(Map<String, SectionType> sectionTypes) {
        String typeString = sectionTypes.toString();
        return String.valueOf(typeString.hashCode());
    }

    @Override
    public void registerAdminPermissionForSections(EntityManager em, Session session, Map<String, SectionType> sectionTypes) {
        // preset is repeated here because this method is also a public entry point that may be
        // called without initializeData.
        preset(em, session);
        String versionCode = getVersionCodeForSectionTypes(sectionTypes);
        // Registration runs only when the stored code differs from the hash of the current section
        // types.
        if (!StringUtils.equals(getRegisteredAdminPermissionsVersionCode(), versionCode)) {
            log.info("Registering AdminPermission for AdminSection...");
            int count = sectionTypes.size();
            int i = 1;
            for (SectionType sectionType : sectionTypes.values()) {
                // Logs progress as "#1 / 12", "#2 / 12" and so on, with the count taken from the
                // map size.
                log.info("#" + i++ + " / " + count);
                // 각 AdminSection 별로 Entity를 가져와 Permission 생성
                AdminSection adminSection = dao.findAdminSectionBySectionKey(sectionType.getSectionKey());
                if (adminSection != null) {
                    // Each section gets two permissions, ALL and READ, sharing one list of related
                    // classes.
                    List<PermissionType> types = CollectionUtil.list(PermissionType.ALL, PermissionType.READ);
                    // The related class list is computed once per section, starting at level 0
                    // with the section's class name.
                    List<ClassInfo> classes = getRelatedEntities(new ArrayList<>(), sectionType.getClassName(), 0);
                    for (PermissionType type : types) {
                        registerAdminPermissionForSection(sectionType, classes, adminSection, type);
                    }
                }
            }
            // The version code is saved only after every section has been processed, so a failure
            // part way leaves the old code and the next run repeats the work.
            saveRegisteredAdminPermissionsVersionCode(versionCode);
        }

        else {
            log.info("Already Registered default AdminPermissions for AdminSections");
        }
    }

    /**
     * Depends on dao set by an earlier call that ran preset, since dao is created nowhere else.
     */
    @Override
    public void archiveAdminSection(AdminSection adminSection) {
        dao.archiveAdminSections(CollectionUtil.list(adminSection));
    }

    /**
     * Finds or builds the section permission for one type, finds or creates a hidden permission
     * for each related registered entity, and links those as children through xrefs not already
     * present.
     */
    private void registerAdminPermissionForSection(SectionType sectionType, List<ClassInfo> classes,
                                                   AdminSection adminSection, PermissionType type) {
        // An existing permission for this section and type is reused; only a new one gets name,
        // section, friendly flag and description.
        AdminPermission permission = dao.findAdminPermissionByAdminSection(adminSection, type);
        if (permission == null) {
            permission = (AdminPermission) entityConfiguration
                    .createEntityInstance(AdminPermission.class.getName());
            permission.setType(type);
            permission.setName(sectionType.getSectionKey());
            permission.setAdminSection(adminSection);
            permission.setFriendly(true);
            permission.setDescription(permission.getType().getType() + " permission for Section - " + sectionType
                    .getName() + ". Represent entity is " + sectionType.getClassName());
        }
        List<AdminPermission> permissions = new ArrayList<>();
        for (ClassInfo classInfo : classes) {
            // Only classes present in the registered entity bean map get a child permission;
            // others in the list are ignored.
            if (PlatformSessionFactoryBuilderFactory.getRegisterEntityBeanMap()
                    .get(classInfo.getClassName()) != null) {
                // Under an ALL section permission a child keeps its class's own type (ALL for the
                // section's root classes, READ for related ones); under READ every child is READ.
                PermissionType permissionType = type.equals(
                        PermissionType.ALL) ? classInfo.getPermissionType() : PermissionType.READ;
                AdminPermission adminPermission = dao.findAdminPermissionByClassInfo(
                        classInfo.getClassName(),
                        permissionType);
                if (adminPermission == null) {
                    adminPermission = (AdminPermission) entityConfiguration.createEntityInstance(
                            AdminPermission.class.getName());
                    // The name comes from the dao using the class's own permission type and the
                    // bean's registered name, which can differ from permissionType when the
                    // section type is READ.
                    adminPermission.setName(dao.getValidPermissionName(classInfo.getPermissionType(), ((RegisterEntityBeanDTO) PlatformSessionFactoryBuilderFactory
                            .getRegisterEntityBeanMap().get(classInfo.getClassName())).getName()));
                    adminPermission.setType(permissionType);
                    // New entity permissions are hidden, and an existing one is set hidden and
                    // saved again on every run.
                    adminPermission.setHidden(true);
                    adminPermission.setDescription(
                            "Default permission for Entity : "
                                    + classInfo.getClassName());
                    dao.persistAdminPermission(adminPermission);
                }

                else {
                    adminPermission.setHidden(true);
                    dao.saveAdminPermission(adminPermission);
                }
                permissions.add(adminPermission);
            }
        }
        // This is the same list as permissions, not a copy, so removals below change permissions
        // too.
        List<AdminPermission> uniqueChildPermissions = permissions;
        // Children already linked by an existing xref are removed so no duplicate xref is made;
        // the check relies on AdminPermission equality.
        if (CollectionUtils.isNotEmpty(permission.getChildPermissionXrefs())) {
            for (AdminPermissionXref xref : permission.getChildPermissionXrefs()) {
                if (uniqueChildPermissions.contains(xref.getChildAdminPermission())) {
                    uniqueChildPermissions.remove(xref.getChildAdminPermission());
                }
            }
        }
        if (CollectionUtils.isNotEmpty(uniqueChildPermissions)) {
            List<AdminPermissionXref> xrefs = new ArrayList<>();
            for (AdminPermission childPermission : uniqueChildPermissions) {
                AdminPermissionXref xref = new AdminPermissionXrefImpl();
                xref.setAdminPermission(permission);
                xref.setChildAdminPermission(childPermission);
                xrefs.add(xref);
            }
            // The xrefs list built here holds only links to children not already linked.
            permission.setChildPermissionXrefs(xrefs);
        }
        // The section permission is saved even when no child was added.
        dao.saveAdminPermission(permission);
    }

    /**
     * Merges by class name: a class not yet present is added, and an existing entry is raised from
     * READ to ALL but never lowered, so adding X as READ after X as ALL keeps ALL.
     */
    private List<ClassInfo> addClassInfo(List<ClassInfo> classes, String className, PermissionType permissionType) {
        boolean shouldAdd = true;
        for (ClassInfo classInfo : CollectionUtils.emptyIfNull(classes)) {
            if (classInfo.getClassName().equals(className)) {
                shouldAdd = false;
                if (!permissionType.equals(classInfo.getPermissionType())
                        && permissionType.equals(PermissionType.ALL)) {
                    classInfo.setPermissionType(permissionType);
                }
            }

        }
        if (shouldAdd) {
            classes.add(new ClassInfo(className, permissionType));
        }
        return classes;
    }

    /**
     * Collects entity classes reachable from className with a permission type for each, stopping
     * once level passes 2; every recursive call raises the level, so the walk always ends.
     */
    private List<ClassInfo> getRelatedEntities(List<ClassInfo> classes, String className, int level) {
        if (level > 2) {
            return classes;
        }
        try {
            // Only the root class at level 0 is ALL; deeper polymorphic entries are READ.
            PermissionType permissionType = level == 0 ? PermissionType.ALL : PermissionType.READ;
            Class entityClass = Class.forName(className);
            // Each polymorphic entity from the ceiling is handled in turn, and its own polymorphic
            // set is walked one level deeper.
            Class[] entities = dynamicDaoHelper.getAllPolymorphicEntitiesFromCeiling(entityClass, false, false);
            if (ArrayUtils.isNotEmpty(entities)) {
                for (Class entity : entities) {
                    // The ceiling class name is stored, so subclasses of one ceiling collapse into
                    // a single ClassInfo.
                    String entityClassName = PlatformSessionFactoryBuilderFactory
                            .getCeilingEntityClassName(entity.getName());
                    addClassInfo(classes, entityClassName, permissionType);
                    classes = getRelatedEntities(classes, entity.getName(), level + 1);
                    // Property types are read from the class named by className, once for each
                    // entry in entities.
                    List<Type> types = dynamicDaoHelper.getPropertyTypes(entityClass);
                    for (Type type : types) {
                        boolean isEntity = type.isEntityType();
                        boolean isCollection = type.isCollectionType();
                        Class returnedClass = null;
                        // List, set and other collections recurse two levels deeper and maps one
                        // level; from level 0 a list element class is scanned at level 2, where
                        // its own children would exceed the limit.
                        int subLevel = level + 2;
                        // Collection elements found at level 0 are ALL and otherwise READ, while
                        // single entity references below are always READ.
                        PermissionType subPermissionType = level == 0
                                ? PermissionType.ALL : PermissionType.READ;
                        if (isEntity) {
                            returnedClass = type.getReturnedClass();
                            subPermissionType = PermissionType.READ;
                        } else if (isCollection) {
                            // MapType, ListType and SetType are all collection types, so the
                            // specific checks come before the general CollectionType branch, and
                            // the map case alone sets the shallower sub level.
                            if (type instanceof MapType) {
                                subLevel = level + 1;
                                returnedClass = ((MapType) type).getElementType((SessionFactoryImplementor) session.getSessionFactory())
                                        .getReturnedClass();
                            }

                            else if (type instanceof ListType) {
                                returnedClass = ((ListType) type).getElementType((SessionFactoryImplementor) session.getSessionFactory())
                                        .getReturnedClass();
                            }

                            else if (type instanceof SetType) {
                                returnedClass = ((SetType) type).getElementType((SessionFactoryImplementor) session.getSessionFactory())
                                        .getReturnedClass();
                            }

                            else if (type instanceof CollectionType) {
                                returnedClass = ((CollectionType) type).getElementType((SessionFactoryImplementor) session.getSessionFactory())
                                        .getReturnedClass();
                            }
                        }
                        // Element classes without a mapping, such as basic value types, are
                        // skipped.
                        if (returnedClass != null
                                && PlatformSessionFactoryBuilderFactory.getMappedClass(returnedClass.getName()) != null) {
                            String collectionClassName = PlatformSessionFactoryBuilderFactory
                                    .getCeilingEntityClassName(returnedClass.getName());
                            addClassInfo(classes, collectionClassName, subPermissionType);
                            // Single entity references are recorded but not walked further; only
                            // collection element classes are recursed into.
                            if (isCollection) {
                                classes = getRelatedEntities(classes, returnedClass.getName(), subLevel);
                            }
                        }
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded prints a stack trace and the classes collected so
            // far are still returned.
            e.printStackTrace();
        }
        return classes;
    }

    /**
     * Builds an unsaved SiteDomain linked to the site; it is persisted only when the site is
     * saved.
     */
    private SiteDomain createSiteDomain(Site site, SiteResolutionType siteResolutionType, String identifier) {
        SiteDomain siteDomain = new SiteDomainImpl();
        siteDomain.setSite(site);
        siteDomain.setSiteResolutionType(siteResolutionType);
        siteDomain.setSiteIdentifier(identifier);
        return siteDomain;
    }

    /**
     * Returns the master role, creating it when missing, and attaches an admin user only when the
     * role has no users.
     */
    private AdminRole checkDefaultAdminRole() {
        AdminRole adminRole = dao.getAdminMasterRole();
        if (adminRole == null) {
            adminRole = dao.createDefaultAdminRole();
        }
        Set<AdminUser> adminUsers = adminRole.getAllUsers();
        if (CollectionUtils.isEmpty(adminUsers)) {
            // An existing user with the configured login is linked to the role even when no
            // password is configured.
            AdminUser adminUser = dao.getAdminUserByLoginName(adminUserId);
            if (adminUser == null && StringUtils.isEmpty(adminUserPassword)) {
                // no admin password is set: make no admin with a known password
                return adminRole;
            }
            if (adminUser == null) {
                adminUser = new AdminUserImpl();
                adminUser.setName("Administrator");
                adminUser.setAdminUserType(AdminUserType.SUPER_ADMIN);
                adminUser.setLogin(adminUserId);
                adminUser.setEmail(adminUserEmailAddress);
                adminUser.setUnencodedPassword(adminUserPassword);
                // The raw password is also set unencoded on the new user alongside the encoded
                // one.
                adminUser.setPassword(encodePassword(adminUserPassword));
            }
            Set<AdminRole> roles = new HashSet<>();
            roles.add(adminRole);
            // The user's roles are replaced by a set containing only the master role.
            adminUser.setAllRoles(roles);
            dao.saveAdminUser(adminUser);
        }
        return adminRole;
    }

    private String encodePassword(String adminUserPassword) {
        return passwordEncoderBean.encode(adminUserPassword);
    }

    /**
     * Compares stored sections with the known section types, filling removalSectionIds with stale
     * sections and sectionEnumMap with types not yet stored.
     */
    private void inspectRegisteredSections(Map<String, SectionType> sectionTypes,
                                           List<AdminSection> adminSections, Map<String, SectionType> sectionEnumMap,
                                           List<AdminSection> removalSectionIds) {
        Map<String, String> registered = new HashMap<>();
        for (AdminSection section : CollectionUtils.emptyIfNull(adminSections)) {

            //Sections whose ceilingEntity is DataRow are kept as registered.
            if (!section.getCeilingEntity().equals(DataRow.class.getName())) {
                // A non-DataRow section counts as registered only when its name is a key in
                // sectionTypes and that type's class equals the section's ceiling entity; any
                // mismatch marks it for archiving.
                if (sectionTypes.containsKey(section.getName())
                        && sectionTypes.get(section.getName()).getClassName().equals(section.getCeilingEntity())) {
                    registered.put(section.getName(), section.getCeilingEntity());
                }

                // 정식으로 등록된 SectionType이 아니면 Section은 제거해준다.
                else {
                    removalSectionIds.add(section);
                }
            } else {
                // DataRow sections are kept as registered whatever their name.
                registered.put(section.getName(), section.getCeilingEntity());
            }
        }
        for (SectionType sectionType : sectionTypes.values()) {
            // A type is added when no stored section has its name with the same class name, so a
            // class change both archives the old section and creates a new one.
            if (!isRegisteredSection(registered, sectionType.getName(), sectionType.getClassName())) {
                sectionEnumMap.put(sectionType.getName(), sectionType);
            }
        }
    }

    /**
     * True only when the name is present and mapped to the same class name; an empty map always
     * gives false.
     */
    private boolean isRegisteredSection(Map<String, String> registered, String sectionKey, String className) {
        return MapUtils.isNotEmpty(registered) && registered.containsKey(sectionKey) && StringUtils
                .equals(registered.get(sectionKey), className);
    }

    /**
     * Returns module types whose key is not among stored module keys, keyed by module key, so
     * duplicate keys in the enum list collapse to one entry.
     */
    private Map<String, ModuleType> getUnRegisteredModules(List<EnumType> moduleTypes,
                                                           List<AdminModule> amdinModules) {
        List<String> registered = new ArrayList<>();
        for (AdminModule module : CollectionUtils.emptyIfNull(amdinModules)) {
            registered.add(module.getModuleKey());
        }
        Map<String, ModuleType> moduleEnumMap = new HashMap<>();
        for (EnumType type : moduleTypes) {
            // Every entry of moduleTypes is cast to ModuleType.
            ModuleType module = (ModuleType) type;
            if (!isRegisteredModule(registered, module.getModuleKey())) {
                moduleEnumMap.put(module.getModuleKey(), module);
            }
        }
        return moduleEnumMap;
    }

    private boolean isRegisteredModule(List<String> registered, String moduleKey) {
        return CollectionUtils.isNotEmpty(registered) && registered.contains(moduleKey);
    }

    /**
     * Filters registered entity bean names against stored ceiling entity names and keys the rest
     * by permission name; when two classes give the same name, for example a.Order and b.Order,
     * the later one wins.
     */
    private Map<String, String> getTargetEntities(List<AdminPermissionQualifiedEntity> entities) {
        List<String> ceilingClassNames = CollectionUtils.emptyIfNull(entities).stream()
                .map(AdminPermissionQualifiedEntity::getCeilingEntityFullyQualifiedName)
                .collect(Collectors.toList());
        return PlatformSessionFactoryBuilderFactory.getRegisteredEntityBeanNames().stream()
                .filter(entityClass -> !isRegisteredEntity(ceilingClassNames, entityClass))
                .collect(Collectors.toMap(this::getProperPermissionName, entityClass -> entityClass, (a, b) -> b));
    }

    /**
     * Takes the simple name after the last dot and converts it with camelCaseToSnakeCase; a name
     * with no dot gives an empty simple name.
     */
    private String getProperPermissionName(String className) {
        String permissionName = StringUtils.substringAfterLast(className, ".");
        return StringUtil.camelCaseToSnakeCase(permissionName, true);
    }

    /**
     * Returns false for an empty list, so every entity counts as unregistered when none are
     * stored.
     */
    private boolean isRegisteredEntity(List<String> ceilingClassNames, String ceilingEntityClassName) {
        return !ceilingClassNames.isEmpty() && ceilingClassNames.contains(ceilingEntityClassName);
    }

    /**
     * Returns the factory's current session, or opens a new one when no current session is
     * available, in which case the caller owns that new session.
     */
    private Session getSession() {
        Session session;
        try {
            session = this.session.getSessionFactory().getCurrentSession();
        } catch (HibernateException e) {
            session = this.session.getSessionFactory().openSession();
        }
        return session;
    }


}
