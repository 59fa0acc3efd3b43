/*
 * Declares the PC and MOBILE device constants on the EnumType base. Each has a display order, a
 * type code, names and a translation key used under the "global.type.device.type." prefix.
 */
package io.lanrara.common.util.type;

import io.lanrara.common.enumeration.EnumType;

public class DeviceType extends EnumType<DeviceType> {

    private static final long serialVersionUID = 1L;

    public static final DeviceType PC = new DeviceType(100, "PC", "PC", "PC", "pc");
    public static final DeviceType MOBILE = new DeviceType(200, "MOBILE", "Mobile", "모바일", "mobile");

    @Override
    protected String getPrefix() {
        return "global.type.device.type.";
    }

    public DeviceType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }
}
