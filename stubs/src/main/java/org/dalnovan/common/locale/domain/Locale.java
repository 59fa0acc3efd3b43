/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.locale.domain;

import java.io.Serializable;

public interface Locale extends Serializable {

    String getLocaleCode();
}
