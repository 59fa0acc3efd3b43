package io.lanrara.openadmin.server.security.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 관리자 메뉴의 모듈. 각 모듈은 AdminModule 로 등록되고 SectionType 들이 모듈 아래에 놓인다.
 */
public class ModuleType extends EnumType<ModuleType> {

    private static final long serialVersionUID = 1L;

    /**
     * Prepended to the module name to form the key, e.g. "Catalog" becomes "Module_Catalog".
     */
    private static final String MODULE_KEY_PREFIX = "Module_";

    /**
     * The orders leave gaps of 100 between modules, so a new module can sit between two existing
     * ones without renumbering.
     */
    public static final ModuleType DASHBOARD = new ModuleType(1, "Dashboard", "fa fa-book");
    public static final ModuleType CATALOG = new ModuleType(100, "Catalog", "fa fa-th-large");
    public static final ModuleType SEARCH = new ModuleType(200, "Search", "fa fa-search");
    public static final ModuleType INVENTORY = new ModuleType(300, "Inventory", "fa fa-archive");
    public static final ModuleType PROMOTION = new ModuleType(400, "Promotion", "fa fa-usd");
    public static final ModuleType CUSTOMER = new ModuleType(500, "Customer", "fa fa-user");
    public static final ModuleType CREDIT = new ModuleType(600, "Credit", "fa fa-money");
    public static final ModuleType ORDER = new ModuleType(700, "Order", "fa fa-cart-plus");
    public static final ModuleType SITE_CONFIG = new ModuleType(800, "SiteConfig", "fa fa-cog");
    public static final ModuleType CONTENT = new ModuleType(900, "Content", "fa fa-pencil-square-o");
    public static final ModuleType DESIGN = new ModuleType(1000, "Design", "fa fa-picture-o");
    public static final ModuleType SETTINGS = new ModuleType(1100, "Settings", "fa fa-tasks");
    public static final ModuleType SECURITY = new ModuleType(1200, "Security", "fa fa-shield");
    public static final ModuleType CHAT = new ModuleType(1300, "Chat", "fa fa-comments");

    /**
     * Holds the same text that the constructor also passes to EnumType as both type and friendly
     * type.
     */
    private final String name;

    /**
     * A CSS class list for the menu icon, e.g. "fa fa-cog" for Settings.
     */
    private final String icon;

    public ModuleType(int order, String name, String icon) {
        // The name serves as both the type key and the readable label, so a module's key and label
        // never differ.
        super(order, name, name);
        this.name = name;
        this.icon = icon;
    }

    /**
     * AdminModule 에 저장되는 키 (예: Module_Catalog)
     */
    public String getModuleKey() {
        // Goes through getName(), so a subclass that overrides getName also changes the stored
        // key.
        return MODULE_KEY_PREFIX + getName();
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
