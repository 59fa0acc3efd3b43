/*
 * Contract for one offer granted to a customer: who holds it, which assignable offer it came from,
 * when it was granted, the window in which it may be used, and when it was used, which stays null
 * until then.
 */
package io.lanrara.core.offer.domain;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.dalnovan.profile.core.domain.Customer;

/**
 * 고객에게 지급된 특전 한 장
 */
public interface CustomerOffer extends Serializable {

    Long getId();

    Customer getCustomer();

    void setCustomer(Customer customer);

    AssignableOffer getAssignableOffer();

    void setAssignableOffer(AssignableOffer assignableOffer);

    LocalDateTime getAssignedAt();

    void setAssignedAt(LocalDateTime assignedAt);

    LocalDateTime getAvailableAt();

    void setAvailableAt(LocalDateTime availableAt);

    LocalDateTime getAvailableUntil();

    void setAvailableUntil(LocalDateTime availableUntil);

    /**
     * 주문에 쓴 일시 (아직이면 null)
     */
    LocalDateTime getUsedAt();

    void setUsedAt(LocalDateTime usedAt);
}
