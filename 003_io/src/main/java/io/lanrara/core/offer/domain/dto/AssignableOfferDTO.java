/*
 * Read-only view of an assignable offer for the screen, filled in one constructor call and exposed
 * through getters only. It copies the promotion's ID and name instead of holding the Offer itself.
 * It records through customerOfferId whether the customer already holds the offer.
 */
package io.lanrara.core.offer.domain.dto;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.dalnovan.core.offer.domain.Offer;

/**
 * 화면에 보여주는 할당 특전
 */
public class AssignableOfferDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long id;
    protected String name;
    protected String marketingMessage;
    protected String code;
    protected boolean forced;
    protected String imageUrl;
    protected int priority;
    protected Long offerId;
    protected String offerName;
    /**
     * Null when the offer has not been granted to this customer; isAssigned reads only this field.
     */
    protected Long customerOfferId;
    /**
     * Copied as given; the constructor does not check that availableAt comes before
     * availableUntil.
     */
    protected LocalDateTime availableAt;
    protected LocalDateTime availableUntil;

    /**
     * @param customerOfferId 고객에게 이미 지급된 특전이면 그 고객 특전의 ID (아니면 null)
     */
    public AssignableOfferDTO(Long id, String name, String marketingMessage, String code, boolean forced, String imageUrl,
                              int priority, Offer offer, Long customerOfferId, LocalDateTime availableAt, LocalDateTime availableUntil) {
        this.id = id;
        this.name = name;
        this.marketingMessage = marketingMessage;
        this.code = code;
        this.forced = forced;
        this.imageUrl = imageUrl;
        this.priority = priority;
        // Null-safe flattening: with no promotion, both offerId and offerName are null rather than
        // the constructor failing.
        this.offerId = offer == null ? null : offer.getId();
        this.offerName = offer == null ? null : offer.getName();
        this.customerOfferId = customerOfferId;
        this.availableAt = availableAt;
        this.availableUntil = availableUntil;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMarketingMessage() {
        return marketingMessage;
    }

    public String getCode() {
        return code;
    }

    public boolean isForced() {
        return forced;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getPriority() {
        return priority;
    }

    public Long getOfferId() {
        return offerId;
    }

    public String getOfferName() {
        return offerName;
    }

    public Long getCustomerOfferId() {
        return customerOfferId;
    }

    /**
     * Derived, not stored: true exactly when a customer offer ID was passed, so 42 gives true and
     * null gives false.
     */
    public boolean isAssigned() {
        return customerOfferId != null;
    }

    public LocalDateTime getAvailableAt() {
        return availableAt;
    }

    public LocalDateTime getAvailableUntil() {
        return availableUntil;
    }
}
