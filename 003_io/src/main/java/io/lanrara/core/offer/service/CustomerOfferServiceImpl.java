/*
 * Creates customer offers and finds a customer's live copy of an offer; AssignableOfferServiceImpl
 * calls the lookup before each grant and calls create only when the lookup returns null.
 */
package io.lanrara.core.offer.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.CustomerOffer;
import io.lanrara.core.offer.domain.CustomerOfferImpl;
import io.lanrara.core.offer.service.type.AssignableOfferDurationType;

import java.time.LocalDateTime;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmCustomerOfferService")
public class CustomerOfferServiceImpl implements CustomerOfferService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    @Transactional("rcmTransactionManager")
    public CustomerOffer createCustomerOffer(Customer customer, AssignableOffer assignableOffer) {
        // The offer's duration type sets the window. SPECIFIC copies the offer's own start and
        // end. UPTO_DAYS starts now and ends at the end of the day N days later, capped at the
        // offer's end; for example, a grant on the 10th with uptoDay 7 ends on the 17th. A null
        // duration type fails here with a NullPointerException.
        AssignableOfferDurationType durationType = assignableOffer.getDurationType();
        CustomerOffer customerOffer = new CustomerOfferImpl();
        customerOffer.setCustomer(customer);
        customerOffer.setAssignableOffer(assignableOffer);
        customerOffer.setAssignedAt(LocalDateTime.now());
        customerOffer.setAvailableAt(durationType.getStartDate(assignableOffer.getAvailableAt()));
        customerOffer.setAvailableUntil(durationType.getEndDate(assignableOffer.getAvailableUntil(), assignableOffer.getUptoDay()));
        // usedAt is left null, so the new row matches the usable-offer lookup at once.
        return em.save(customerOffer, false);
    }

    @Override
    public CustomerOffer findUsableCustomerOffer(Long customerId, Long assignableOfferId) {
        // availableAt isn't filtered, so a grant whose window hasn't opened yet still counts as
        // live; when several rows match, the lowest ID is returned.
        List<CustomerOffer> offers = em.createQuery("select co from " + CustomerOfferImpl.class.getName()
                        + " co where co.customer.id = :customerId and co.assignableOffer.id = :assignableOfferId and co.usedAt is null"
                        + " and (co.availableUntil is null or co.availableUntil > :now) order by co.id", CustomerOffer.class)
                .setParameter("customerId", customerId)
                .setParameter("assignableOfferId", assignableOfferId)
                .setParameter("now", LocalDateTime.now())
                .getResultList();
        return offers.isEmpty() ? null : offers.get(0);
    }
}
