/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence.validation;

/**
 * The base of property validators whose behaviour comes from their configuration items (e.g. a bound or an
 * expression set on the field's metadata).
 */
public abstract class ValidationConfigurationBasedPropertyValidator implements PropertyValidator {
}
