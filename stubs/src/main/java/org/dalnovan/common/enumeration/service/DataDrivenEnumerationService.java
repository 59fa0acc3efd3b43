/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.enumeration.service;

import java.util.Map;

public interface DataDrivenEnumerationService {

    /** a code that changes whenever an enumeration or one of its values changes */
    String getLatestVersionCode();

    /** every enumeration's values: enumeration key -> (value key -> display text), in order */
    Map<String, Map<String, String>> getDataDrivenEnumerationValues();
}
