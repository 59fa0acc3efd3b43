/*
 * Runs update statements and list queries through the platform entity manager, choosing native
 * SQL, a named query or a JPQL string according to QueryType. Every path builds its query in
 * constructQuery and binds each map entry as a named parameter. It then either executes an update
 * or reads a result list, with optional paging and second-level cache hints. The methods marked
 * @Transactional use "rcmTransactionManager". executeQueries runs each statement in turn inside
 * the transaction opened for it.
 */
package io.lanrara.framework.admin.server.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.framework.admin.server.service.type.QueryType;

import java.util.List;
import java.util.Map;

import javax.persistence.Query;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.hibernate.CacheMode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class QueryAnalyzerServiceImpl implements QueryAnalyzerService {

    @Autowired
    protected PlatformEntityManager em;


    @Override
    @Transactional("rcmTransactionManager")
    public void executeQuery(String sql, Map<String, Object> params, QueryType queryType) {
        // Delegates with flush=true, so the persistence context is flushed after every update run
        // through this overload.
        executeQuery(sql, params, queryType, true);
    }

    @Override
    public void executeQuery(String sql, Map<String, Object> params, QueryType queryType, Boolean flush) {
        // No result class is passed, because an update returns only an affected-row count.
        Query query = constructQuery(queryType, sql, null);
        if (MapUtils.isNotEmpty(params)) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                query.setParameter(entry.getKey(), entry.getValue());
            }
        }
        query.executeUpdate();
        if (flush) {
            em.flush();
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void executeQueries(QueryType queryType, List<String> sqls, Map<String, Object> params) {
        // A null type or a null or empty list runs nothing. The same params map is bound to every
        // statement, so each statement must declare all of its names, since JPA fails on an
        // unknown parameter name.
        if (queryType != null && CollectionUtils.isNotEmpty(sqls)) {
            for (String sql : sqls) {
                executeQuery(sql, params, queryType);
            }
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void executeNativeQuery(String sql, Map<String, Object> params) {
        executeQuery(sql, params, QueryType.NATIVE);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void executeNamedQuery(String sql, Map<String, Object> params) {
        executeQuery(sql, params, QueryType.NAMED);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void executeJPQL(String sql, Map<String, Object> params) {
        executeQuery(sql, params, QueryType.JQL);
    }

    @Override
    public Query constructQuery(QueryType queryType, String sql, Class<?> clazz) {
        // For NAMED, the sql argument is the name of a named query rather than query text. Every
        // type other than NATIVE or NAMED, including JQL, is built as JPQL. A non-null clazz
        // produces a typed query.
        if (queryType.equals(QueryType.NATIVE)) {
            if (clazz != null) {
                return em.createNativeQuery(sql, clazz);
            } else {
                return em.createNativeQuery(sql);
            }
        } else if (queryType.equals(QueryType.NAMED)) {
            if (clazz != null) {
                return em.createNamedQuery(sql, clazz);
            } else {
                return em.createNamedQuery(sql);
            }
        } else {
            if (clazz != null) {
                return em.createQuery(sql, clazz);
            } else {
                return em.createQuery(sql);
            }
        }
    }

    @Override
    public List getQueryListResult(String sql, Map<String, Object> params, QueryType queryType,
                                   Integer pageStart, Integer pageSize, Class<?> clazz,
                                   Boolean cacheable, String cacheRegion) {
        Query query = constructQuery(queryType, sql, clazz);

        if (MapUtils.isNotEmpty(params)) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                query.setParameter(entry.getKey(), entry.getValue());
            }
        }

        // Apply the pagination
        if (pageStart != null && pageSize != null) {
            query.setFirstResult(pageStart);
            query.setMaxResults(pageSize);
        }


        // cacheable=false sends CACHEABLE false with CacheMode.IGNORE, while true sends CACHEABLE
        // true with CacheMode.NORMAL. cacheRegion is not applied to the query.
        CacheMode cacheMode = CacheMode.NORMAL;
        if (!cacheable) {
            cacheMode = CacheMode.IGNORE;
        }
        //caching 여부 정의
        query.setHint(org.hibernate.annotations.QueryHints.CACHEABLE, cacheable);

        query.setHint(org.hibernate.annotations.QueryHints.CACHE_MODE, cacheMode);

        List list = query.getResultList();

        new ExtensionResultHolder();


        // An empty result comes back as null rather than an empty list, so callers must check for
        // null.
        return CollectionUtils.isEmpty(list) ? null : list;
    }

    @Override
    public List getNativeQueryResult(String sql, Map<String, Object> params) {
        // Native results here are never cached or paged, and with no result class the rows are
        // returned untyped.
        return getQueryListResult(sql, params, QueryType.NATIVE, null, null, null,
                false, null);

    }

    @Override
    public List getNativeQueryResult(String sql, Map<String, Object> params, Integer pageStart, Integer pageSize) {
        return getQueryListResult(sql, params, QueryType.NATIVE, pageStart, pageSize, null,
                false, null);

    }
}
