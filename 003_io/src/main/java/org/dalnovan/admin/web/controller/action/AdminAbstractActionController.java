/*
 * Supplies action controllers with one helper that turns an error message into the JSON error
 * shape they return.
 */
package org.dalnovan.admin.web.controller.action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.web.JsonResponse;
import org.dalnovan.common.web.controller.BroadleafAbstractController;

public abstract class AdminAbstractActionController extends BroadleafAbstractController {
  /**
   * Puts a one-entry list under the key errors, holding errorType global and the message, and
   * returns the same response so callers can chain done().
   */
  protected JsonResponse processActionError(JsonResponse jsonResponse, String errorMessage) {
    List<Map<String, Object>> errors = new ArrayList<>();
    Map<String, Object> errorMap = new HashMap<>();
    errorMap.put("errorType", "global");
    errorMap.put("message", errorMessage);
    errors.add(errorMap);
    jsonResponse.with("errors", errors);
    return jsonResponse;
  }
}
