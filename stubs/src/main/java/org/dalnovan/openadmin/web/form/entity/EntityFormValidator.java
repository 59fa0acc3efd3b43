/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.form.entity;

import java.util.List;
import java.util.Map;

import org.dalnovan.common.util.BLCMessageUtils;
import org.dalnovan.openadmin.dto.Entity;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;

/**
 * Copies the validation errors the persistence pipeline put on a saved entity into the form's errors: an error of a
 * field the form has goes to {@code fields[name].value}, any other one is a global error. Messages that are message
 * keys are resolved.
 */
@Component("blEntityFormValidator")
public class EntityFormValidator {

    /**
     * @return whether the entity had no validation errors
     */
    public boolean validate(EntityForm form, Entity entity, Errors errors) {
        if (entity == null) {
            return true;
        }
        boolean valid = true;
        Map<String, List<String>> propertyErrors = entity.getPropertyValidationErrors();
        if (propertyErrors != null) {
            for (Map.Entry<String, List<String>> entry : propertyErrors.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                for (String error : entry.getValue()) {
                    valid = false;
                    String message = BLCMessageUtils.getMessage(error);
                    if (form.getFields().containsKey(entry.getKey())) {
                        errors.rejectValue("fields[" + entry.getKey() + "].value", error, message);
                    } else {
                        errors.reject(error, entry.getKey() + ": " + message);
                    }
                }
            }
        }
        List<String> globalErrors = entity.getGlobalValidationErrors();
        if (globalErrors != null) {
            for (String error : globalErrors) {
                valid = false;
                errors.reject(error, BLCMessageUtils.getMessage(error));
            }
        }
        if (valid && entity.isValidationFailure()) {
            valid = false;
            errors.reject("validation.failure", "The entity has failed validation");
        }
        return valid;
    }
}
