package io.lanrara.common.util;

import org.apache.commons.lang3.StringUtils;

public class VersionUtil {

    /**
     * 버전 코드가 없는지 여부 (null, 빈 값, "null")
     */
    public static boolean isNull(String version) {
        return StringUtils.isBlank(version) || "null".equalsIgnoreCase(version.trim());
    }

    public static boolean isNotNull(String version) {
        return !isNull(version);
    }
}
