/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.enumeration.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A list of choices kept as data (its key, and its values in order).
 */
public interface DataDrivenEnumeration extends Serializable {

    Long getId();

    String getKey();

    void setKey(String key);

    List<DataDrivenEnumerationValue> getEnumValues();
}
