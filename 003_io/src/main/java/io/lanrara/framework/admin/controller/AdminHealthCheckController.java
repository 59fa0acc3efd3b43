/*
 * Answers GET /health-check by returning the view name of a static status template, ignoring the
 * request and response.
 */
package io.lanrara.framework.admin.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalnovan.common.web.controller.BroadleafAbstractController;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;

@Controller("rcmAdminHealthCheckController")
public class AdminHealthCheckController extends BroadleafAbstractController {

    protected static String HEALTH_CHECK_TEMPLATE_PATH = "conf/status/200";
    @GetMapping("/health-check")
    public String getHealthCheck(HttpServletRequest request, HttpServletResponse response) {



        return HEALTH_CHECK_TEMPLATE_PATH;
    }
}
