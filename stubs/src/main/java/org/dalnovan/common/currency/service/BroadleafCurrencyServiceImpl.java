/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.currency.service;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.currency.domain.BroadleafCurrencyImpl;
import org.springframework.stereotype.Service;

@Service("blCurrencyService")
public class BroadleafCurrencyServiceImpl implements BroadleafCurrencyService {

    @PersistenceContext(unitName = "rcm")
    protected EntityManager em;

    @Override
    public BroadleafCurrency findDefaultBroadleafCurrency() {
        List<BroadleafCurrency> currencies = em.createQuery("select c from " + BroadleafCurrencyImpl.class.getName()
                + " c order by case when c.defaultFlag = true then 0 else 1 end, c.currencyCode", BroadleafCurrency.class)
                .setMaxResults(1)
                .getResultList();
        return currencies.isEmpty() ? null : currencies.get(0);
    }

    @Override
    public BroadleafCurrency findCurrencyByCode(String currencyCode) {
        return currencyCode == null ? null : em.find(BroadleafCurrencyImpl.class, currencyCode);
    }
}
