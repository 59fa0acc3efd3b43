/*
 * Password-change check, registered at priority 100, that applies the regular expression
 * configured for AdminUser's password field. It reads the field's merged metadata from the dynamic
 * entity DAO and looks for a blRegexPropertyValidator entry. When the new password fails that
 * expression, it stores a failing PropertyValidationResult with the configured message and returns
 * HANDLED_STOP. Otherwise it returns NOT_HANDLED.
 */
package io.lanrara.openadmin.server.security.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.FieldMetadata;
import org.dalnovan.openadmin.server.dao.DynamicEntityDao;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.service.persistence.validation.PropertyValidationResult;

@RegisterExtensionHandler(manager = "rcmAdminSecurityServiceExtensionManager", priority = 100)
public class PasswordRegexValidationExtensionHandler implements AdminSecurityServiceExtensionHandler {

    @Resource(name = "blDynamicEntityDao")
    protected DynamicEntityDao dynamicEntityDao;

    @Override
    public ExtensionResultStatusType validateChangedPassword(ExtensionResultHolder<PropertyValidationResult> erh, AdminUser adminUser, String password, String confirmed) {

        // Merged metadata includes validation settings declared on the entity. The password entry
        // is cast to BasicFieldMetadata.
        Map<String, FieldMetadata> fmds = dynamicEntityDao.getMergedProperties(AdminUser.class);
        BasicFieldMetadata fmd = (BasicFieldMetadata) fmds.get("password");
        if (MapUtils.isNotEmpty(fmd.getValidationConfigurations())) {
            Map<String, Map<String, String>> configs = fmd.getValidationConfigurations();
            for (Map.Entry<String, Map<String, String>> config : configs.entrySet()) {
                // Map keys are unique, so at most one entry is the regex validator.
                if (config.getKey().equals("blRegexPropertyValidator")) {
                    Map<String, String> validationConfig = config.getValue();

                    String errorMessage = validationConfig.get("errorMessage");
                    String expression = validationConfig.get("regularExpression");
                    // An entry lacking either the message or the expression is skipped, and the
                    // password passes.
                    if (StringUtils.isNotBlank(errorMessage) && StringUtils.isNotBlank(expression)) {
                        // String.matches needs the whole password to match. For example, ".{8,}"
                        // rejects a 7-character password. Only the new password is tested, not the
                        // confirmation.
                        if (!password.matches(expression)) {
                            PropertyValidationResult result = new PropertyValidationResult(false, errorMessage);
                            erh.setResult(result);
                            return ExtensionResultStatusType.HANDLED_STOP;
                        }
                    }
                }
            }
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
