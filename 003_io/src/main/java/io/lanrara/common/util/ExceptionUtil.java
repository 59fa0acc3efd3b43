/*
 * Logs a throwable at error level with its message and stack trace through SLF4J, ignoring null.
 */
package io.lanrara.common.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExceptionUtil {

    private static final Logger log = LoggerFactory.getLogger(ExceptionUtil.class);

    /**
     * 예외를 stack trace 와 함께 로그로 남긴다.
     */
    public static void printStackTrace(Throwable e) {
        if (e != null) {
            log.error(e.getMessage(), e);
        }
    }
}
