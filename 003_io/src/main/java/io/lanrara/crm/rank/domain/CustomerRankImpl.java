/*
 * JPA entity for a customer rank, stored in T_CUSTOMER_RANK with joined inheritance.
 * CustomerRankServiceImpl lists only rows whose active flag is true, ordered by level and then id.
 * CustomerRankHistoryImpl points at these rows for its before and after ranks.
 */
package io.lanrara.crm.rank.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOMER_RANK")
@Description(name = "고객 등급")
public class CustomerRankImpl implements CustomerRank {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CustomerRank", columnName = "CUSTOMER_RANK_ID")
    protected Long id;

    @Column(name = "NAME", nullable = false)
    @Description(name = "이름")
    protected String name;

    /**
     * Stored as RANK_LEVEL, and a higher number means a higher rank. The service lists the lowest
     * level first, so levels 1, 3, 2 come out as 1, 2, 3.
     */
    @Column(name = "RANK_LEVEL")
    @Description(name = "등급 높이", comment = "클수록 높은 등급")
    protected Integer level;

    @Column(name = "DESCRIPTION", length = 1000)
    @Description(name = "설명")
    protected String description;

    /**
     * Defaults to true; setting it false drops the rank from the service's list and so also
     * changes the version string.
     */
    @Column(name = "IS_ACTIVE")
    @Description(name = "사용 여부")
    protected boolean active = true;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public Integer getLevel() {
        return level;
    }

    @Override
    public void setLevel(final Integer level) {
        this.level = level;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(final String description) {
        this.description = description;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(final boolean active) {
        this.active = active;
    }
}
