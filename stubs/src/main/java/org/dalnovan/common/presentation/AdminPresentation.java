/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Admin settings of an entity field: here only the extensible enumeration whose types a text field holds.
 */
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AdminPresentation {

    /** class name of the enumeration (static instances with getType/getFriendlyType); empty for none */
    String broadleafEnumeration() default "";
}
