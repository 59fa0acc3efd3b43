/*
 * Finds the client address of the current request by checking proxy headers in a fixed order,
 * falling back to the socket's remote address.
 */
package io.lanrara.common.util;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class IpAddressUtil {

    /**
     * Order matters: the first header with a usable value wins, so X-Forwarded-For outranks
     * X-Real-IP.
     */
    private static final String[] FORWARDED_HEADERS = {
            "X-Forwarded-For", "Proxy-Client-IP", "WL-Proxy-Client-IP", "HTTP_CLIENT_IP", "HTTP_X_FORWARDED_FOR", "X-Real-IP"
    };

    /**
     * 현재 요청의 클라이언트 IP. 프록시 헤더가 있으면 그 첫번째 주소를 쓴다. 요청 밖이면 null.
     */
    public static String getClientIp() {
        HttpServletRequest request = RequestUtil.getHttpServletRequest();
        if (request == null) {
            return null;
        }
        for (String header : FORWARDED_HEADERS) {
            String value = request.getHeader(header);
            if (StringUtils.isNotBlank(value) && !"unknown".equalsIgnoreCase(value.trim())) {
                return StringUtils.trim(StringUtils.substringBefore(value, ","));
            }
        }
        return request.getRemoteAddr();
    }
}
