/*
 * Extensible enumeration of the kinds of user that leave audit records. ADMIN is the only constant
 * declared, and the public constructor lets other code define more.
 */
package io.lanrara.common.jpa.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 기록을 남긴 사용자의 유형
 */
public class AuditUserType extends EnumType<AuditUserType> {

    private static final long serialVersionUID = 1L;

    public static final AuditUserType ADMIN = new AuditUserType(100, "ADMIN", "Admin", "관리자", "admin");

    @Override
    protected String getPrefix() {
        return "global.type.audit.user.type.";
    }

    public AuditUserType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }
}
