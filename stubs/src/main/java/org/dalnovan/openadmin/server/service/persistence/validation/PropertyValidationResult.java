/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence.validation;

/**
 * Whether a property value passed a validator, and the error message (or message key) when it did not.
 */
public class PropertyValidationResult {

    private boolean valid;
    private String errorMessage;

    public PropertyValidationResult(boolean valid) {
        this(valid, null);
    }

    public PropertyValidationResult(boolean valid, String errorMessage) {
        this.valid = valid;
        this.errorMessage = errorMessage;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
