/*
 * Serves the change-password page and handles its POST for the admin who is logged in. The checks
 * run in order and stop at the first failure: the current password, then the confirmation, then
 * the extension handlers' validation. On any failure the error goes on the model and the same view
 * is shown again. Only when all checks pass is the new password set on the persistent admin user
 * and saved, and the same view then shows a success message.
 */
package io.lanrara.admin.app;

import io.lanrara.openadmin.server.security.service.extension.AdminSecurityServiceExtensionManager;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.util.BLCMessageUtils;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.remote.SecurityVerifier;
import org.dalnovan.openadmin.server.security.service.AdminSecurityService;
import org.dalnovan.openadmin.server.service.persistence.validation.PropertyValidationResult;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The logged-in admin changes his password: the current one must be right, the new one confirmed, and the program's
 * "rcmAdminSecurityServiceExtensionManager" handlers may refuse it.
 */
@Controller
public class AdminChangePasswordController {

    @Resource(name = "rcmAdminSecurityServiceExtensionManager")
    protected AdminSecurityServiceExtensionManager extensionManager;

    @Resource(name = "blAdminSecurityService")
    protected AdminSecurityService adminSecurityService;

    @Resource(name = "blAdminSecurityRemoteService")
    protected SecurityVerifier securityVerifier;

    @GetMapping("/change-password")
    public String viewChangePassword() {
        return "change-password";
    }

    @PostMapping("/change-password")
    public String changePassword(@RequestParam String currentPassword, @RequestParam String password,
            @RequestParam String confirmPassword, Model model) {
        // Fetches the stored record of the current admin, so the change is made on that entity
        // itself.
        AdminUser adminUser = securityVerifier.getPersistentAdminUser();
        String error = null;
        // The current password is checked first, so a wrong one is reported even when the new
        // passwords also differ.
        if (!adminSecurityService.isPasswordValid(adminUser, currentPassword)) {
            error = "The current password is wrong.";
        } else if (!password.equals(confirmPassword)) {
            error = "The new password and its confirmation differ.";
        } else {
            // The extension handlers are asked only after both built-in checks pass.
            ExtensionResultHolder<PropertyValidationResult> erh = new ExtensionResultHolder<>();
            extensionManager.getProxy().validateChangedPassword(erh, adminUser, password, confirmPassword);
            // A null result means no handler judged the password, and the password is then
            // accepted.
            if (erh.getResult() != null && !erh.getResult().isValid()) {
                // The handler's error message is passed through BLCMessageUtils.getMessage to get
                // the text that is shown.
                error = BLCMessageUtils.getMessage(erh.getResult().getErrorMessage());
            }
        }
        if (error != null) {
            model.addAttribute("errorMessage", error);
            return "change-password";
        }
        // Setting the password here changes nothing in storage until the save on the next line.
        adminUser.setUnencodedPassword(password);
        adminSecurityService.saveAdminUser(adminUser);
        model.addAttribute("message", "The password is changed.");
        return "change-password";
    }
}
