/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.currency.service;

import org.dalnovan.common.currency.domain.BroadleafCurrency;

public interface BroadleafCurrencyService {

    /** the currency flagged as default, else the first one by code, else null */
    BroadleafCurrency findDefaultBroadleafCurrency();

    BroadleafCurrency findCurrencyByCode(String currencyCode);
}
