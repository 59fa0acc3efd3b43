/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Configures a validator on an entity field: the admin validates the field's submitted value with the
 * PropertyValidator bean (or class) named by {@link #validationImplementation()}, given the configuration items.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ValidationConfiguration {

    /** bean name or class name of the PropertyValidator */
    String validationImplementation();

    ConfigurationItem[] configurationItems() default {};
}
