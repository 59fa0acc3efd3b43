package io.lanrara.crm.rewardtemplate.service;

import java.io.Serializable;

import org.dalnovan.profile.core.domain.Customer;

/**
 * 리워드 템플릿을 실행하는 일: 어떤 템플릿(별칭)을 어느 고객에게, 무엇(entity) 때문에 주는지
 *
 * @param <T> 리워드를 주는 까닭이 된 엔티티의 타입
 */
public class RewardTemplateEvent<T extends Serializable> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String alias;
    private final String entityKey;
    private final Customer customer;
    private final T entity;

    protected RewardTemplateEvent(String alias, String entityKey, Customer customer, T entity) {
        this.alias = alias;
        this.entityKey = entityKey;
        this.customer = customer;
        this.entity = entity;
    }

    /**
     * 별칭으로 고른 리워드 템플릿을 실행하는 일
     *
     * @param alias 리워드 템플릿의 별칭
     * @param entityKey 까닭이 된 엔티티의 이름 (예: "customerSegment")
     * @param customer 리워드를 받을 고객
     * @param entity 까닭이 된 엔티티
     */
    public static <T extends Serializable> RewardTemplateEvent<T> customEvent(String alias, String entityKey, Customer customer, T entity) {
        return new RewardTemplateEvent<>(alias, entityKey, customer, entity);
    }

    public String getAlias() {
        return alias;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public Customer getCustomer() {
        return customer;
    }

    public T getEntity() {
        return entity;
    }
}
