/*
 * Login restriction at priority 100 that rejects a login from a client IP missing from the user's
 * allowed list. A null or empty list means no restriction and returns NOT_HANDLED. Otherwise the
 * client IP from IpAddressUtil is checked against each entry. One match lets the login continue;
 * no match throws a RuntimeException carrying the message key.
 */
package io.lanrara.openadmin.server.security.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.IpAddressUtil;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.openadmin.server.security.domain.AdminUser;

@RegisterExtensionHandler(manager = "rcmAdminLoginExtensionManager", priority = 100)
public class CheckAllowedIpAddressExtensionHandler implements AdminLoginExtensionHandler {

    protected final String ERROR_NOT_ALLOWED_IP_ADDR = "admin.login.failed.due.to.not.allowed.ip.addr";

    @Override
    public ExtensionResultStatusType checkLoginRestriction(AdminUser adminUser) throws Exception {
        List<String> allowedIpAddresses = adminUser.getAllowedIpAddresses();
        if (CollectionUtils.isEmpty(allowedIpAddresses)) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }
        String clientIp = IpAddressUtil.getClientIp();
        boolean restrict = isRestrict(allowedIpAddresses, clientIp);
        if (restrict) {
            throw new RuntimeException(ERROR_NOT_ALLOWED_IP_ADDR);
        }
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }


    /**
     * Starts as restricted and stops at the first entry that allows the client, so it returns true
     * only when no entry matches.
     */
    private boolean isRestrict(List<String> allowedIpAddresses, String clientIp) {
        boolean restrict = true;
        for (String allowedIp : allowedIpAddresses) {
            restrict = isRestricted(allowedIp, clientIp);
            if (!restrict) {
                break;
            }
        }
        return restrict;
    }

    private boolean isRestricted(String allowedIp, String clientIp) {
        if (StringUtils.contains(allowedIp, "*")) {
            // "*" in a segment of the allowed address matches any value in that segment
            String[] digits = StringUtils.split(allowedIp, ".");
            String[] ipDigits = StringUtils.split(clientIp, ".");
            if (digits.length == ipDigits.length) {
                int checkCount = 0;
                for (int i = 0; i < ipDigits.length; i++) {
                    String d = digits[i];
                    String p = ipDigits[i];
                    if (d.equals("*")) {
                        checkCount++;
                    } else {
                        if (d.equals(p)) {
                            checkCount++;
                        }
                    }
                }
                if (digits.length == checkCount) {
                    return false;
                }
            }
        } else {
            if (clientIp.equals(allowedIp)) {
                return false;
            }
        }
        return true;
    }
}
