/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a Map field of an entity as shown in the admin as a map of values.
 */
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AdminPresentationMap {

    /** property of the map value that holds its key; empty for the default */
    String mapKeyValueProperty() default "";

    /** for a map of texts: the keys whose entries the form shows as text fields ("field---key"); none: the metadata providers give the fields */
    String[] keys() default {};

    /** the text such a field shows on a new entity (e.g. the rule builder's JSON of no rule) */
    String emptyValue() default "";
}
