package io.lanrara.crm.rank.domain;

import io.lanrara.common.jpa.domain.template.Historical;

import java.io.Serializable;

import org.dalnovan.profile.core.domain.Customer;

/**
 * 고객의 등급이 바뀐 기록
 */
public interface CustomerRankHistory extends Historical, Serializable {

    Customer getCustomer();

    void setCustomer(Customer customer);

    /**
     * 바뀌기 전 등급. 처음 정해졌으면 null
     */
    CustomerRank getPreviousRank();

    void setPreviousRank(CustomerRank previousRank);

    CustomerRank getCustomerRank();

    void setCustomerRank(CustomerRank customerRank);

    /**
     * 바뀐 까닭
     */
    String getReason();

    void setReason(String reason);
}
