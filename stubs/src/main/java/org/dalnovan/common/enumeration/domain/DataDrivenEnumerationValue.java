/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.enumeration.domain;

import java.io.Serializable;

/**
 * One choice of a data driven enumeration: the stored key and the text shown.
 */
public interface DataDrivenEnumerationValue extends Serializable {

    Long getId();

    DataDrivenEnumeration getType();

    void setType(DataDrivenEnumeration type);

    String getKey();

    void setKey(String key);

    String getDisplay();

    void setDisplay(String display);
}
