/*
 * Declares a service that runs update statements and list queries as native SQL, named queries or
 * JPQL, chosen by QueryType, with named parameters, optional flushing, result paging and cache
 * settings.
 */
package io.lanrara.framework.admin.server.service;

import io.lanrara.framework.admin.server.service.type.QueryType;

import java.util.List;
import java.util.Map;

import javax.persistence.Query;

public interface QueryAnalyzerService {

    void executeQuery(String sql, Map<String, Object> params, QueryType queryType);


    void executeQuery(String sql, Map<String, Object> params, QueryType queryType,
                      Boolean flush);


    void executeQueries(QueryType queryType, List<String> sqls,
                        Map<String, Object> params);


    void executeNativeQuery(String sql, Map<String, Object> params);


    void executeNamedQuery(String sql, Map<String, Object> params);


    void executeJPQL(String sql, Map<String, Object> params);


    /**
     * Builds an unexecuted query of the chosen kind, typed by clazz when it is non-null.
     */
    Query constructQuery(QueryType queryType, String sql,
                         @SuppressWarnings("rawtypes") Class<?> clazz);


    /**
     * In the implementation, paging applies only when both pageStart and pageSize are non-null,
     * and an empty result comes back as null.
     */
    @SuppressWarnings({"rawtypes"})
    List getQueryListResult(String sql,
                            Map<String, Object> params, QueryType queryType, Integer pageStart,
                            Integer pageSize, Class<?> clazz, Boolean cacheable, String cacheRegion);


    List getNativeQueryResult(String sql, Map<String, Object> params);


    List getNativeQueryResult(String sql,
                              Map<String, Object> params, Integer pageStart, Integer pageSize);
}
