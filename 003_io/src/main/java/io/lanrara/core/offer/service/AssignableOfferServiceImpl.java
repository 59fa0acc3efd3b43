/*
 * Looks up assignable offers, gives a code-less offer a random unique code, and grants offers to
 * one or many customers. Both grant methods run the same validation in
 * findAssignableAssignableOffer. They then ask CustomerOfferService whether the customer already
 * holds an unused, unexpired copy, and only after that have it create the customer offer. Write
 * methods run in an rcmTransactionManager transaction.
 */
package io.lanrara.core.offer.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.RandomUtil;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.AssignableOfferImpl;
import io.lanrara.core.offer.domain.CustomerOffer;
import io.lanrara.core.offer.service.exception.AssignableOfferException;
import io.lanrara.core.offer.service.type.AssignableOfferErrorType;

import java.time.LocalDateTime;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmAssignableOfferService")
public class AssignableOfferServiceImpl implements AssignableOfferService {

    /**
     * The pattern and alphabet are handed together to RandomUtil.getRandomCode on every attempt;
     * the alphabet has 32 characters and leaves out I, O, 0 and 1.
     */
    protected static final String CODE_PATTERN = "AO********";

    protected static final String CODE_CHARACTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Resource(name = "rcmCustomerOfferService")
    protected CustomerOfferService customerOfferService;

    @Override
    public AssignableOffer findAssignableOfferById(Long assignableOfferId) {
        return assignableOfferId == null ? null : em.find(AssignableOfferImpl.class, assignableOfferId);
    }

    @Override
    public List<AssignableOffer> getAllAssignableOffers() {
        return em.createQuery("select ao from " + AssignableOfferImpl.class.getName() + " ao order by ao.priority, ao.id", AssignableOffer.class)
                .getResultList();
    }

    @Override
    public List<AssignableOffer> getAssignableOffersByOfferId(Long offerId) {
        return em.createQuery("select ao from " + AssignableOfferImpl.class.getName() + " ao where ao.offer.id = :offerId order by ao.id", AssignableOffer.class)
                .setParameter("offerId", offerId)
                .getResultList();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public AssignableOffer updateAssignableOfferToUniqueCode(Long assignableOfferId) {
        AssignableOffer assignableOffer = findAssignableOfferById(assignableOfferId);
        // Offers that already have a non-blank code are returned untouched, so calling this twice
        // never changes an assigned code; an unknown ID returns null.
        if (assignableOffer == null || StringUtils.isNotBlank(assignableOffer.getCode())) {
            return assignableOffer;
        }
        String code;
        // Draws again while any offer already carries the drawn code; the loop ends only when the
        // lookup returns no IDs.
        do {
            code = RandomUtil.getRandomCode(CODE_PATTERN, CODE_CHARACTERS);
        } while (!em.createQuery("select ao.id from " + AssignableOfferImpl.class.getName() + " ao where ao.code = :code", Long.class)
                .setParameter("code", code)
                .getResultList()
                .isEmpty());
        assignableOffer.setCode(code);
        return em.save(assignableOffer, false);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public CustomerOffer assignOfferToCustomerById(Customer customer, Long assignableOfferId) throws AssignableOfferException {
        // Checked before the offer, so a null customer reports NO_CUSTOMER even when the offer ID
        // is also bad.
        if (customer == null) {
            throw new AssignableOfferException(AssignableOfferErrorType.NO_CUSTOMER);
        }
        AssignableOffer assignableOffer = findAssignableAssignableOffer(assignableOfferId);
        // A copy that is used, or whose availableUntil has passed, doesn't block a new grant; only
        // an unused, unexpired one raises ALREADY_ASSIGNED.
        if (customerOfferService.findUsableCustomerOffer(customer.getId(), assignableOfferId) != null) {
            throw new AssignableOfferException(AssignableOfferErrorType.ALREADY_ASSIGNED);
        }
        return customerOfferService.createCustomerOffer(customer, assignableOffer);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public int assignOfferToCustomers(List<Long> customerIds, Long assignableOfferId) throws AssignableOfferException {
        if (CollectionUtils.isEmpty(customerIds)) {
            throw new AssignableOfferException(AssignableOfferErrorType.NO_CUSTOMER);
        }
        AssignableOffer assignableOffer = findAssignableAssignableOffer(assignableOfferId);
        int assigned = 0;
        for (Long customerId : customerIds) {
            // Null IDs, unknown customers and customers holding a live copy are skipped and not
            // counted; for example, IDs [1, null, 2, 3], where 2 doesn't exist and 3 holds a live
            // copy, return 1.
            Customer customer = customerId == null ? null : em.find(CustomerImpl.class, customerId);
            if (customer == null || customerOfferService.findUsableCustomerOffer(customerId, assignableOfferId) != null) {
                continue;
            }
            customerOfferService.createCustomerOffer(customer, assignableOffer);
            assigned++;
        }
        return assigned;
    }

    /**
     * 지금 지급할 수 있는 특전. 없거나, 쓰지 않거나, 기간이 지났으면 AssignableOfferException
     */
    protected AssignableOffer findAssignableAssignableOffer(Long assignableOfferId) {
        AssignableOffer assignableOffer = findAssignableOfferById(assignableOfferId);
        if (assignableOffer == null) {
            // Thrown from a method with no throws clause, so the exception is unchecked and
            // Spring's default rule rolls back the calling transaction.
            throw new AssignableOfferException(AssignableOfferErrorType.NO_ASSIGNABLE_OFFER);
        }
        if (!assignableOffer.isActive()) {
            throw new AssignableOfferException(AssignableOfferErrorType.INACTIVE);
        }
        // A null end date means no end; an end equal to the current instant still passes because
        // isBefore is strict.
        if (assignableOffer.getAvailableUntil() != null && assignableOffer.getAvailableUntil().isBefore(LocalDateTime.now())) {
            throw new AssignableOfferException(AssignableOfferErrorType.OUT_DATED);
        }
        return assignableOffer;
    }
}
