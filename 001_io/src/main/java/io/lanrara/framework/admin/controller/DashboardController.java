/*
 * Serves an admin dashboard page and a JSON statistics endpoint. The page handler turns raw
 * request parameters into a StatisticRequestDTO with whole-day date bounds and optional device and
 * payment filters. It then asks StatisticViewVariableExpression for order, fulfilled-item and
 * popular-item summaries and puts them in the model for the "modules/dashboard" view. The /view
 * endpoint passes the bound request object straight to OrderStatisticService and returns its
 * result, or an empty view with status 404.
 */
package io.lanrara.framework.admin.controller;

import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.type.TimePeriodType;
import io.lanrara.core.statistic.service.OrderStatisticService;
import io.lanrara.core.statistic.service.StatisticViewVariableExpression;
import io.lanrara.core.statistic.service.dto.StatisticRequestDTO;
import io.lanrara.core.statistic.service.dto.StatisticViewDTO;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.site.service.SiteService;
import org.dalnovan.openadmin.web.controller.AdminAbstractController;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/dash-board")
public class DashboardController extends AdminAbstractController {
    public static final String SECTION_KEY = "dash-board";


    /**
     * Injected by bean name, so the named beans must exist in the context.
     */
    @Resource(name = "rcmOrderStatisticService")
    protected OrderStatisticService orderStatisticService;

    @Resource(name = "rcmStatisticViewVariableExpression")
    protected StatisticViewVariableExpression statisticExpression;
    
    @Resource(name = "blSiteService")
    protected SiteService siteService;

    @RequestMapping(value = "")
    public String getDashboardMain(HttpServletRequest request, HttpServletResponse response, Model model,
                                   @PathVariable Map<String, String> pathVars,
                                   @RequestParam MultiValueMap<String, String> requestParams,
                                   @ModelAttribute StatisticRequestDTO summaryRequest) throws Exception {

        // Supplied dates are widened to whole days: the upper bound moves to the end of its day
        // and the lower bound to the start of its day. Choosing the same date for both therefore
        // covers that entire day.
        if (StringUtils.isNotBlank(request.getParameter("availableUntil"))) {
            LocalDateTime availableUntil = LocalDateTimeUtil.parse(request.getParameter("availableUntil"));
            summaryRequest.withAvailableUntil(LocalDateTimeUtil.getEndOfDay(availableUntil));
        }

        if (StringUtils.isNotBlank(request.getParameter("availableAt"))) {
            LocalDateTime availableAt = LocalDateTimeUtil.parse(request.getParameter("availableAt"));
            summaryRequest.withAvailableAt(LocalDateTimeUtil.getStartOfDay(availableAt));
        }

        // With neither bound given, the window runs from the start of the day seven days ago to
        // the end of today, which is eight calendar days. If only one bound is given, the other
        // keeps whatever data binding placed in summaryRequest.
        if (StringUtils.isAllBlank(request.getParameter("availableUntil"), request.getParameter("availableAt"))) {
            summaryRequest.withAvailableAt(LocalDateTimeUtil.getStartOfDay(LocalDateTime.now().minusDays(7)));
            summaryRequest.withAvailableUntil(LocalDateTimeUtil.getEndOfDay(LocalDateTime.now()));
        }

        if (StringUtils.isNotBlank(request.getParameter("deviceType"))) {
            summaryRequest.withDeviceType(request.getParameter("deviceType"));
        }

        if (StringUtils.isNotBlank(request.getParameter("paymentType"))) {
            summaryRequest.withPaymentType(request.getParameter("paymentType"));
        }

        // The typed device and payment values are turned back into their type strings, or null
        // when unset, for the expression calls.
        String deviceType = summaryRequest.getDeviceType() != null ? summaryRequest.getDeviceType().getType() : null;
        String paymentType = summaryRequest.getPaymentType() != null  ? summaryRequest.getPaymentType().getType() : null;
        StatisticViewDTO orderSummaryDto = statisticExpression.getOrderSummary(null, summaryRequest.getAvailableAt(), summaryRequest.getAvailableUntil(), deviceType, paymentType, true);

        // Fulfilled items are grouped per DAY over the same window and filters as the order
        // summary.
        StatisticViewDTO fulfilledItemSummaryDTO = statisticExpression.getFulfilledItems(summaryRequest.getAvailableAt(), summaryRequest.getAvailableUntil(), TimePeriodType.DAY.toString(), deviceType, paymentType, false);
        StatisticViewDTO popularItemSummaryDTO = statisticExpression.getPopularOrderItems(null, summaryRequest.getAvailableAt(), summaryRequest.getAvailableUntil());

        // Raw request parameters are copied into the model so the view can show the filters that
        // were used.
        model.addAllAttributes(requestParams);
        model.addAttribute("summaryRequest", summaryRequest);
        model.addAttribute("orderSummary", orderSummaryDto);
        model.addAttribute("fulfilledItemSummary", fulfilledItemSummaryDTO);
        model.addAttribute("popularItemSummary", popularItemSummaryDTO);

        // Runs after the statistics are added, using the section key derived from the path
        // variables.
        setModelAttributes(model, getSectionKey(pathVars));

        return "modules/dashboard";
    }


    @GetMapping(value = "/view")
    @ResponseBody
    public ResponseEntity<StatisticViewDTO> getView(HttpServletRequest request, HttpServletResponse response, Model model,
                                   @PathVariable Map<String, String> pathVars,
                                   @RequestParam MultiValueMap<String, String> requestParams,
                                   @ModelAttribute StatisticRequestDTO summaryRequest) {

        // Unlike the page handler, no date defaults or whole-day widening are applied here; the
        // bound request is used as is.
        StatisticViewDTO dto = orderStatisticService.getStatisticView(summaryRequest);

        // A null result becomes status 404 with an empty view built from the request, a null
        // second argument and an empty list.
        if (dto == null) {
            return new ResponseEntity(new StatisticViewDTO(summaryRequest, null, new ArrayList<>()), HttpStatus.NOT_FOUND);
        }


        return new ResponseEntity(dto, HttpStatus.OK);
    }
}
