/*
 * Defines the two site kinds as fixed constants on the EnumType base: ADMIN at order 100 and FRONT
 * at order 200. It also implements the org.dalnovan SiteType interface, so either constant can be
 * passed wherever that interface is expected.
 */
package io.lanrara.common.site.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * The kind of a site: the admin back office itself, or a storefront.
 */
public class SiteType extends EnumType<SiteType> implements org.dalnovan.common.site.service.type.SiteType {

    private static final long serialVersionUID = 1L;

    public static final SiteType ADMIN = new SiteType(100, "ADMIN", "Admin", "관리자 사이트", "admin");
    public static final SiteType FRONT = new SiteType(200, "FRONT", "Front", "프론트 사이트", "front");

    @Override
    protected String getPrefix() {
        return "global.type.site.type.";
    }

    public SiteType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }
}
