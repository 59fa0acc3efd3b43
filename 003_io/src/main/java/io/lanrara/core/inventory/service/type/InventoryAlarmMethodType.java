/*
 * Three notification channels as EnumType instances: ADMIN, EMAIL and SMS, with orders 100, 200
 * and 300. InventoryAlarmImpl stores their type strings and reads them back through EnumTypeUtil.
 * The alarm service also matches pending rows by these strings.
 */
package io.lanrara.core.inventory.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 재고 알림을 보낼 방법
 */
public class InventoryAlarmMethodType extends EnumType<InventoryAlarmMethodType> {

    private static final long serialVersionUID = 1L;

    public static final InventoryAlarmMethodType ADMIN = new InventoryAlarmMethodType(100, "ADMIN", "Admin", "관리자 알림", "admin");
    public static final InventoryAlarmMethodType EMAIL = new InventoryAlarmMethodType(200, "EMAIL", "Email", "이메일", "email");
    public static final InventoryAlarmMethodType SMS = new InventoryAlarmMethodType(300, "SMS", "SMS", "문자", "sms");

    public InventoryAlarmMethodType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }

    @Override
    protected String getPrefix() {
        return "global.type.inventory.alarm.method.type.";
    }
}
