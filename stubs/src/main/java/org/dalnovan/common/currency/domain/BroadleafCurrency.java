/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.currency.domain;

import java.io.Serializable;

/**
 * A currency, identified by its ISO code (e.g. "KRW").
 */
public interface BroadleafCurrency extends Serializable {

    String getCurrencyCode();

    void setCurrencyCode(String currencyCode);

    String getFriendlyName();

    void setFriendlyName(String friendlyName);

    boolean getDefaultFlag();

    void setDefaultFlag(boolean defaultFlag);
}
