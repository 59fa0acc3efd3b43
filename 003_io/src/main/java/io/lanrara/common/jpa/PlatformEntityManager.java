/*
 * Wraps the transaction-bound EntityManager of persistence unit rcm, and most methods pass
 * straight through to it. create resolves interface or abstract types to their mapped entity class
 * through the registry that PlatformSessionFactoryBuilderFactory fills while Hibernate boots, so
 * it only works after boot. save chooses persist or merge from the entity's identifier. getList
 * and getTotalCount build Criteria queries from condition DTOs through the shared getPredicates
 * and getPath, so a condition filters the same rows when listing and when counting.
 */
package io.lanrara.common.jpa;

import io.lanrara.common.jpa.config.persistence.PlatformSessionFactoryBuilderFactory;
import io.lanrara.common.jpa.query.dto.QueryConditionDTO;
import io.lanrara.common.jpa.query.type.QueryConditionType;
import io.lanrara.common.web.response.SortField;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * 영속성 유닛 "rcm" 의 (트랜잭션에 묶인) EntityManager 에 위임하고, 엔티티 생성/저장과 조건 조회를 더한다.
 */
@Component("platformEntityManager")
public class PlatformEntityManager {

    @PersistenceContext(unitName = "rcm")
    protected EntityManager em;

    /**
     * 엔티티의 새 인스턴스. 인터페이스(상위 엔티티)를 주면 매핑된 엔티티 클래스로 만든다.
     */
    public <T> T create(Class<T> entityClass) {
        Class<?> implClass = entityClass;
        // Interfaces and abstract classes cannot be instantiated, so their name is looked up in
        // the mapping registry. For example, MessageProperty resolves to MessagePropertyImpl when
        // that is the topmost mapped class implementing it.
        if (entityClass.isInterface() || Modifier.isAbstract(entityClass.getModifiers())) {
            implClass = PlatformSessionFactoryBuilderFactory.getMappedClass(entityClass.getName());
            if (implClass == null) {
                throw new IllegalArgumentException(entityClass.getName() + " is not mapped to an entity class");
            }
        }
        // instantiateClass uses the no-argument constructor, and the cast fails with
        // ClassCastException if the mapped class is not of the requested type.
        return entityClass.cast(BeanUtils.instantiateClass(implClass));
    }

    /**
     * 새 엔티티(id 없음)는 persist, 그 밖에는 merge 한 뒤 관리되는 엔티티를 돌려준다.
     *
     * @param flush 바로 flush 할지
     */
    @Transactional("rcmTransactionManager")
    public <T> T save(T entity, boolean flush) {
        T saved;
        // An entity already managed, or one whose identifier is set, is merged; only an unmanaged
        // entity with a null identifier is persisted. A primitive long id of 0 is not null, so
        // such an entity goes through merge. Merge returns a managed copy, so callers must use the
        // returned object and not the argument.
        if (em.contains(entity) || !isNew(entity)) {
            saved = em.merge(entity);
        } else {
            // After persist the argument itself is managed, so it is returned as is.
            em.persist(entity);
            saved = entity;
        }
        if (flush) {
            em.flush();
        }
        return saved;
    }

    private boolean isNew(Object entity) {
        try {
            return em.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(entity) == null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * 조건에 맞는 엔티티들
     *
     * @param sortFields 정렬 조건 (없으면 정렬하지 않는다)
     * @param maxResults 최대 개수 (없으면 전부)
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getList(Class<?> entityClass, List<QueryConditionDTO> conditions, List<SortField> sortFields, Integer maxResults) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        // The untyped query selects the root, so its rows are entityClass instances, and the
        // unchecked cast to List<T> relies on the caller choosing a matching T.
        CriteriaQuery<Object> criteria = builder.createQuery();
        Root<?> root = criteria.from(entityClass);
        criteria.select(root);
        criteria.where(getPredicates(builder, root, conditions));
        if (CollectionUtils.isNotEmpty(sortFields)) {
            List<SortField> sorted = new ArrayList<>(sortFields);
            // A copy is sorted by each field's order value, leaving the caller's list untouched.
            // For example, [name with order 2, id with order 1] sorts by id and then by name.
            // Entries with blank names are skipped.
            sorted.sort((a, b) -> Integer.compare(a.getOrder(), b.getOrder()));
            List<Order> orders = new ArrayList<>();
            for (SortField sortField : sorted) {
                if (StringUtils.isNotBlank(sortField.getName())) {
                    Path<?> path = getPath(root, sortField.getName());
                    orders.add(sortField.isAscending() ? builder.asc(path) : builder.desc(path));
                }
            }
            // If every sort name is blank, orderBy gets an empty list and the query stays
            // unordered.
            criteria.orderBy(orders);
        }
        TypedQuery<Object> query = em.createQuery(criteria);
        // A null maxResults returns every matching row.
        if (maxResults != null) {
            query.setMaxResults(maxResults);
        }
        return (List<T>) query.getResultList();
    }

    /**
     * 조건에 맞는 엔티티 수
     */
    public int getTotalCount(Class<?> entityClass, List<QueryConditionDTO> conditions) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<?> root = criteria.from(entityClass);
        criteria.select(builder.count(root));
        criteria.where(getPredicates(builder, root, conditions));
        Long count = em.createQuery(criteria).getSingleResult();
        // A null count becomes 0, and intValue wraps counts above Integer.MAX_VALUE.
        return count == null ? 0 : count.intValue();
    }

    /**
     * Each condition yields one predicate, and where combines the array with AND. A null or empty
     * condition list gives no predicates, so every row matches.
     */
    private Predicate[] getPredicates(CriteriaBuilder builder, Root<?> root, List<QueryConditionDTO> conditions) {
        List<Predicate> predicates = new ArrayList<>();
        for (QueryConditionDTO condition : CollectionUtils.emptyIfNull(conditions)) {
            Path<?> path = getPath(root, condition.getPropertyName());
            QueryConditionType type = condition.getConditionType();
            List<?> values = condition.getValues();
            if (QueryConditionType.NOT_NULL.equals(type)) {
                predicates.add(builder.isNotNull(path));
            } else if (QueryConditionType.START_WITH.equals(type)) {
                // START_WITH turns each value into a LIKE prefix match with backslash as the
                // escape character and ORs the matches. For example, ["ab", "x_"] gives LIKE 'ab%'
                // OR LIKE 'x\_%'. An empty value list yields a disjunction, which matches nothing.
                List<Predicate> likes = new ArrayList<>();
                Expression<String> stringPath = path.as(String.class);
                for (Object value : values) {
                    likes.add(builder.like(stringPath, escapeLike(String.valueOf(value)) + "%", '\\'));
                }
                predicates.add(likes.isEmpty() ? builder.disjunction() : builder.or(likes.toArray(new Predicate[0])));
            } else if (QueryConditionType.EQUAL.equals(type)) {
                // For EQUAL, an empty list matches nothing. A single null value becomes IS NULL,
                // because = NULL never matches in SQL. Several values become an IN list.
                if (values.isEmpty()) {
                    predicates.add(builder.disjunction());
                } else if (values.size() == 1) {
                    predicates.add(values.get(0) == null ? builder.isNull(path) : builder.equal(path, values.get(0)));
                } else {
                    predicates.add(path.in(values));
                }
            } else {
                // Any other condition type, including a null type, fails with
                // IllegalArgumentException.
                throw new IllegalArgumentException("Unsupported query condition type: " + type);
            }
        }
        return predicates.toArray(new Predicate[0]);
    }

    private Path<?> getPath(Root<?> root, String propertyName) {
        Path<?> path = root;
        // A dotted name walks attributes one by one, so "customer.id" becomes
        // root.get("customer").get("id"). An empty name leaves the root itself.
        for (String name : StringUtils.split(propertyName, '.')) {
            path = path.get(name);
        }
        return path;
    }

    private String escapeLike(String value) {
        // Backslashes are doubled first so that the backslashes added for % and _ are not doubled
        // again. For example, 50%_a becomes 50\%\_a.
        return value.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    /**
     * These remaining methods hand calls unchanged to the underlying EntityManager, so callers can
     * use plain JPA through this bean.
     */
    public void persist(Object entity) {
        em.persist(entity);
    }

    public <T> T merge(T entity) {
        return em.merge(entity);
    }

    public void remove(Object entity) {
        em.remove(entity);
    }

    public <T> T find(Class<T> entityClass, Object primaryKey) {
        return em.find(entityClass, primaryKey);
    }

    public boolean contains(Object entity) {
        return em.contains(entity);
    }

    public void flush() {
        em.flush();
    }

    public CriteriaBuilder getCriteriaBuilder() {
        return em.getCriteriaBuilder();
    }

    public Query createQuery(String qlString) {
        return em.createQuery(qlString);
    }

    public <T> TypedQuery<T> createQuery(String qlString, Class<T> resultClass) {
        return em.createQuery(qlString, resultClass);
    }

    public <T> TypedQuery<T> createQuery(CriteriaQuery<T> criteriaQuery) {
        return em.createQuery(criteriaQuery);
    }

    public Query createNamedQuery(String name) {
        return em.createNamedQuery(name);
    }

    public <T> TypedQuery<T> createNamedQuery(String name, Class<T> resultClass) {
        return em.createNamedQuery(name, resultClass);
    }

    public Query createNativeQuery(String sqlString) {
        return em.createNativeQuery(sqlString);
    }

    public Query createNativeQuery(String sqlString, Class<?> resultClass) {
        return em.createNativeQuery(sqlString, resultClass);
    }
}
