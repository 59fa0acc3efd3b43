/*
 * Copies six fields of a Customer into a serializable value object that offers getters only.
 */
package io.lanrara.profile.core.service.dto;

import java.io.Serializable;

import org.dalnovan.profile.core.domain.Customer;

/**
 * 화면과 알림에 쓰는 고객 정보
 */
public class CustomerDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The fields are protected and have no setters, so values come only from the Customer
     * constructor or from subclasses.
     */
    protected Long customerId;
    protected String username;
    protected String fullName;
    protected String emailAddress;
    protected String phoneNumber;
    protected Long siteDiscriminator;

    /**
     * Leaves every field null.
     */
    public CustomerDTO() {
    }

    public CustomerDTO(Customer customer) {
        // A null customer gives the same all-null object as the no-argument constructor instead of
        // failing.
        if (customer != null) {
            this.customerId = customer.getId();
            this.username = customer.getUsername();
            this.fullName = customer.getFullName();
            this.emailAddress = customer.getEmailAddress();
            this.phoneNumber = customer.getPhoneNumber();
            this.siteDiscriminator = customer.getSiteDiscriminator();
        }
    }

    public Long getCustomerId() {
        return customerId;
    }

    public String getUsername() {
        return username;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Long getSiteDiscriminator() {
        return siteDiscriminator;
    }
}
