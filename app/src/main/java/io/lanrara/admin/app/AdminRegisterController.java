/*
 * Shows the registration form and handles its submission in three steps: bean validation of the
 * bound form, a check against existing admin user names, then registration by the login service.
 * Any error re-renders the same view with the form and its errors. Success redirects to the login
 * page.
 */
package io.lanrara.admin.app;

import io.lanrara.openadmin.server.security.service.AdminLoginService;
import io.lanrara.openadmin.server.security.service.dto.AdminRegisterForm;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.server.security.service.AdminSecurityService;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PostMapping;

/**
 * The admin registration page: the host's login page links here, and the program's AdminLoginService registers
 * the admin user.
 */
@Controller
public class AdminRegisterController {

    @Resource(name = "rcmAdminLoginService")
    protected AdminLoginService adminLoginService;

    @Resource(name = "blAdminSecurityService")
    protected AdminSecurityService adminSecurityService;

    @GetMapping("/register")
    public String viewRegister(@ModelAttribute("registerForm") AdminRegisterForm registerForm) {
        return "register";
    }

    @PostMapping("/register")
    public String register(@Valid @ModelAttribute("registerForm") AdminRegisterForm registerForm, BindingResult result, Model model) {
        // The taken-name lookup runs only when the username field passed validation. A blank or
        // malformed name therefore gets only its own field error and no lookup. A name the
        // security service already finds is rejected with the code admin.register.username.taken.
        if (!result.hasFieldErrors("username") && adminSecurityService.readAdminUserByUserName(registerForm.getUsername()) != null) {
            result.rejectValue("username", "admin.register.username.taken", "This user name is taken.");
        }
        // Errors from validation and from the taken-name check are handled together here, before
        // anything is registered.
        if (result.hasErrors()) {
            return "register";
        }
        try {
            adminLoginService.registerAdminUser(registerForm);
        } catch (ServiceException e) {
            model.addAttribute("errorMessage", e.getMessage());
            return "register";
        }
        return "redirect:/login";
    }
}
