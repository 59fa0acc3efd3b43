/*
 * Base for the admin action controllers: it holds the cache-eviction service they share and turns
 * a failure message into the JSON error entry they return.
 */
package io.lanrara.admin.web.controller.action;

import io.lanrara.common.cache.service.CacheEvictService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.web.JsonResponse;
import org.dalnovan.common.web.controller.BroadleafAbstractController;

public abstract class AdminAbstractActionController extends BroadleafAbstractController {

    @Resource(name = "rcmCacheEvictService")
    protected CacheEvictService cacheEvictService;

    /**
     * Wraps the message in a one-item list holding a map with errorType global, stores it under
     * errors and returns the same response so callers can chain done().
     */
    protected JsonResponse processActionError(JsonResponse jsonResponse, String errorMessage) {
        List<Map<String, Object>> errors = new ArrayList<Map<String, Object>>();
        Map<String, Object> errorMap = new HashMap<String, Object>();
        errorMap.put("errorType", "global");
        errorMap.put("message", errorMessage);
        errors.add(errorMap);
        jsonResponse.with("errors", errors);
        return jsonResponse;
    }

}
