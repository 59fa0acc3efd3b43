/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.presentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * One named item of a {@link ValidationConfiguration}.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigurationItem {

    String itemName();

    String itemValue();
}
