/*
 * Extensible enumeration of admin modules, where each constant holds a sort order, a display name
 * and an icon class string. It derives a lookup key from the name and resolves constants back
 * through EnumTypeUtil.
 */
package io.lanrara.framework.admin.config.dto;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.StringUtil;

import org.apache.commons.lang.StringUtils;

public class ModuleType extends EnumType<ModuleType> {

    /**
     * Dashboard's 1 sorts first, and orders step by 100 from Catalog onward, leaving room between
     * neighbours.
     */
    public final static ModuleType DASHBOARD = new ModuleType(1, "Dashboard", "fa fa-book");
    public final static ModuleType CATALOG = new ModuleType(100, "Catalog", "fa fa-th-large");
    public final static ModuleType SEARCH = new ModuleType(200, "Search", "fa fa-search");
    public final static ModuleType INVENTORY = new ModuleType(300, "Inventory", "fa fa-archive");
    public final static ModuleType PROMOTION = new ModuleType(400, "Promotion", "fa fa-usd");
    public final static ModuleType CUSTOMER = new ModuleType(500, "Customer", "fa fa-user");
    public final static ModuleType CREDIT = new ModuleType(600, "Credit", "fa fa-money");
    public final static ModuleType ORDER = new ModuleType(700, "Order", "fa fa-cart-plus");
    public final static ModuleType SITE_CONFIG = new ModuleType(800, "SiteConfig", "fa fa-cog");
    public final static ModuleType CONTENT = new ModuleType(900, "Content", "fa fa-pencil-square-o");
    public final static ModuleType DESIGN = new ModuleType(1000, "Design", "fa fa-picture-o");
    public final static ModuleType SETTINGS = new ModuleType(1100, "Settings", "fa fa-tasks");
    public final static ModuleType SECURITY = new ModuleType(1200, "Security", "fa fa-shield");

    private String name;

    private static final String MODULE_KEY_PREFIX = "Module_";

    private int order;

    private String icon;

    /**
     * The same three values go to the EnumType constructor and are also kept in local fields that
     * back the getters below.
     */
    public ModuleType(int order, String name, String icon) {
        super(order, name, icon);
        this.order = order;
        this.name = name;
        this.icon = icon;
    }

    /**
     * Prefixes the display name; for example, SITE_CONFIG gives Module_SiteConfig.
     */
    public String getModuleKey() {
        return MODULE_KEY_PREFIX + getName();
    }

    /**
     * Resolves a constant of this type from the given key through EnumTypeUtil; the result does
     * not depend on the instance it is called on.
     */
    public ModuleType getModuleEnumByModuleKey(String moduleKey) {
        return EnumTypeUtil.getEnumType(ModuleType.class, moduleKey);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private String getEnumValueName(String moduleKey) {

        // Works on this constant's display name: it removes a leading Module_ when present, and
        // names like SiteConfig have none, so they pass unchanged. It then converts camel case to
        // snake case through StringUtil.
        return StringUtil.camelCaseToSnakeCase(StringUtils.removeStart(this.getName(), MODULE_KEY_PREFIX), true);
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public String getIcon() {
        return icon;
    }

}
