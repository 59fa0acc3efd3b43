package io.lanrara.common.util;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

public class BooleanUtil {

    /**
     * "true", "Y", "yes", "on", "1" 등은 true, "false", "N", "no", "off", "0" 등은 false. 그 밖의 값은 defaultValue.
     */
    public static boolean getBooleanValue(String value, boolean defaultValue) {
        if (StringUtils.isBlank(value)) {
            return defaultValue;
        }
        String trimmed = value.trim();
        if ("1".equals(trimmed)) {
            return true;
        }
        if ("0".equals(trimmed)) {
            return false;
        }
        Boolean result = BooleanUtils.toBooleanObject(trimmed);
        return result == null ? defaultValue : result;
    }
}
