/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a one-to-many field over a join entity as a collection of targets (an adorned target collection).
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AdminPresentationAdornedTargetCollection {

    /** property of the join entity that references the target */
    String targetObjectProperty();

    /** whether the form edits the collection as a check box list of all targets */
    boolean checkable() default false;
}
