/*
 * JPA entity recording one change of a customer's rank, stored in T_CUSTOMER_RANK_HISTORY with
 * joined inheritance. Each row links the customer, the rank before and the rank after, plus a
 * free-text reason. Only the customer link is required, so a first assignment can leave the
 * previous rank empty.
 */
package io.lanrara.crm.rank.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOMER_RANK_HISTORY")
@Description(name = "고객 등급 변경 기록")
public class CustomerRankHistoryImpl implements CustomerRankHistory {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CustomerRankHistory", columnName = "HISTORY_ID")
    protected Long id;

    /**
     * Required through optional = false, so a history row cannot be saved without a customer.
     */
    @ManyToOne(targetEntity = CustomerImpl.class, optional = false)
    @JoinColumn(name = "CUSTOMER_ID")
    @IndexField
    @Description(name = "고객")
    protected Customer customer;

    /**
     * Nullable foreign key: a rank set for the first time has no previous rank, and this field
     * stays null.
     */
    @ManyToOne(targetEntity = CustomerRankImpl.class)
    @JoinColumn(name = "PREVIOUS_RANK_ID")
    @Description(name = "이전 등급")
    protected CustomerRank previousRank;

    /**
     * Also nullable at the mapping level; both rank columns point at T_CUSTOMER_RANK rows through
     * CustomerRankImpl.
     */
    @ManyToOne(targetEntity = CustomerRankImpl.class)
    @JoinColumn(name = "CUSTOMER_RANK_ID")
    @Description(name = "바뀐 등급")
    protected CustomerRank customerRank;

    /**
     * The reason text is mapped with a column length of 1000.
     */
    @Column(name = "REASON", length = 1000)
    @Description(name = "변경 사유")
    protected String reason;

    @Column(name = "CREATED_AT")
    @Description(name = "생성 시각")
    protected LocalDateTime createdAt;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public Customer getCustomer() {
        return customer;
    }

    @Override
    public void setCustomer(final Customer customer) {
        this.customer = customer;
    }

    @Override
    public CustomerRank getPreviousRank() {
        return previousRank;
    }

    @Override
    public void setPreviousRank(final CustomerRank previousRank) {
        this.previousRank = previousRank;
    }

    @Override
    public CustomerRank getCustomerRank() {
        return customerRank;
    }

    @Override
    public void setCustomerRank(final CustomerRank customerRank) {
        this.customerRank = customerRank;
    }

    @Override
    public String getReason() {
        return reason;
    }

    @Override
    public void setReason(final String reason) {
        this.reason = reason;
    }
}
