/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.dalnovan.common.presentation.client.SupportedFieldType;

/**
 * Admin settings of an entity field: the extensible enumeration whose types a text field holds, or another field type
 * than the Java type gives. On a many-to-many field it puts the collection on the form as a choice of its targets.
 */
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AdminPresentation {

    /** class name of the enumeration (static instances with getType/getFriendlyType); empty for none */
    String broadleafEnumeration() default "";

    /** PASSWORD: never shown nor a list column; a blank value keeps the stored one. UNKNOWN: the Java type's */
    SupportedFieldType fieldType() default SupportedFieldType.UNKNOWN;
}
