/*
 * Handles the password field differently on add and edit forms for /auth-user. Adding a user makes
 * the password required. Editing a user blanks the field's value and display value, so a new
 * password can be typed in. viewEntityForm only delegates to the base class.
 */
package io.lanrara.framework.admin.controller;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalnovan.openadmin.web.controller.entity.AdminBasicEntityController;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.Field;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/auth-user")
public class AuthUserController extends AdminBasicEntityController {

    protected static final String SECTION_KEY = "auth-user";

    @Override
    public String viewEntityForm(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable Map<String, String> pathVars, @PathVariable(value = "id") String id) throws Exception {
        String returnPath = super.viewEntityForm(request, response, model, pathVars, id);

        return returnPath;
    }




    @Override
    protected void modifyAddEntityForm(EntityForm entityForm, Map<String, String> pathVars) {

        // Forms without a password field pass through unchanged.
        Field password = entityForm.findField("password");
        if (password != null) {
            // Required only on add, so an existing user can be saved without entering a password.
            password.setRequired(true);
        }
    }

    /**
     * 변경시에는 password 에 빈값을 넣어준다. 변경 또한, 변경시에는 password 를 보여주지 않고 새로 변경할 password 를 입력할수 있도록 처리한다.
     * @param entityForm
     * @param pathVars
     */
    @Override
    protected void modifyEntityForm(EntityForm entityForm, Map<String, String> pathVars) {
        Field password = entityForm.findField("password");
        if (password != null) {
            // Both the value and the display value are cleared, so the form shows neither the
            // stored value nor its rendering.
            password.setValue("");
            password.setDisplayValue("");
        }
    }

    @Override
    protected String getSectionKey(Map<String, String> pathVars) {
        // The fixed key is used only when the base class resolves no section key from the path
        // variables.
        if (super.getSectionKey(pathVars) != null) {
            return super.getSectionKey(pathVars);
        } else {
            return SECTION_KEY;
        }
    }
}
