/*
 * Enum-style dashboard type whose message key is the prefix plus the type lowercased with
 * underscores turned into dots, so a type "A_B" gets "global.type.dash.board.type.a.b".
 */
package io.lanrara.framework.admin.dashboard.service.type;

import io.lanrara.common.enumeration.EnumType;

import org.apache.commons.lang3.StringUtils;

public class DashBoardType extends EnumType<DashBoardType> {

    private static final String PREFIX = "global.type.dash.board.type.";

    public DashBoardType(int order, String type, String description) {
        super(order, type, type, description, PREFIX + StringUtils.replace(StringUtils.lowerCase(type), "_", "."));
    }
}
