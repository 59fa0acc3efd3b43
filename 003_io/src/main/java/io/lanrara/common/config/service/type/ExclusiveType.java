package io.lanrara.common.config.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Where a system property's value applies: to every site (GLOBAL), or per site (SITE: a site may hold its own
 * value, which wins over the global one).
 */
public class ExclusiveType extends EnumType<ExclusiveType> implements org.dalnovan.common.config.service.type.ExclusiveType {

    private static final long serialVersionUID = 1L;

    public static final ExclusiveType GLOBAL = new ExclusiveType(100, "GLOBAL", "Global", "전체 공통", "global");
    public static final ExclusiveType SITE = new ExclusiveType(200, "SITE", "Site", "사이트 별", "site");

    @Override
    protected String getPrefix() {
        return "global.type.exclusive.type.";
    }

    public ExclusiveType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }
}
