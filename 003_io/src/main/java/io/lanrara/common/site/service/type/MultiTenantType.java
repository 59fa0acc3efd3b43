package io.lanrara.common.site.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * The unit an entity's rows are divided by. An entity belongs to a unit when it has the field named by the
 * type in camel case (SITE: site, CATALOG: catalog, SITE_MARKER: siteMarker), see MultiTenantContext.
 */
public class MultiTenantType extends EnumType<MultiTenantType> {

    private static final long serialVersionUID = 1L;

    public static final MultiTenantType SITE = new MultiTenantType(100, "SITE", "Site", "사이트", "site");
    public static final MultiTenantType CATALOG = new MultiTenantType(200, "CATALOG", "Catalog", "카탈로그", "catalog");
    public static final MultiTenantType SITE_MARKER = new MultiTenantType(300, "SITE_MARKER", "Site Marker", "사이트 마커", "site.marker");

    @Override
    protected String getPrefix() {
        return "global.type.multi.tenant.type.";
    }

    public MultiTenantType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }
}
