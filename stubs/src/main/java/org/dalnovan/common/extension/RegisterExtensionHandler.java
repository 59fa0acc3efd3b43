/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.extension;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * Makes the class a Spring bean and registers it, once created, with the {@link ExtensionManager} bean named
 * {@link #manager()} at {@link #priority()} (lower runs first). See {@link RegisterExtensionHandlerPostProcessor}.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Component
public @interface RegisterExtensionHandler {

    /** bean name of the extension manager to register with */
    String manager();

    /** place in the manager's chain: lower numbers are called first */
    int priority();
}
