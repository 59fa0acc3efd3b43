/*
 * Builds the admin dashboard page and two JSON endpoints over order statistics. The main handler
 * gathers a dashboard summary, three date-windowed charts and a popular-items list, all scoped to
 * the request context's managed site ids. It then hands them to the "modules/dashboard" view. Each
 * chart helper reads its own request parameters to pick a period type, an anchor day and a
 * previous/next shift, and writes the chosen period and end date back into the model so the page
 * can render its navigation. The chart DTOs also supply script text that is concatenated for the
 * bottom of the page.
 */
package io.lanrara.framework.admin.controller;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.core.statistic.service.OrderStatisticService;
import io.lanrara.core.statistic.service.StatisticViewVariableExpression;
import io.lanrara.core.statistic.service.dto.FlotChartDTO;
import io.lanrara.core.statistic.service.dto.PopularItemDTO;
import io.lanrara.core.statistic.service.dto.StatisticRequestDTO;
import io.lanrara.core.statistic.service.dto.StatisticViewDTO;
import io.lanrara.core.statistic.service.type.SigninCountType;
import io.lanrara.framework.admin.dashboard.service.DashBoardService;
import io.lanrara.framework.admin.dashboard.service.dto.DashBoardDTO;
import io.lanrara.framework.admin.dashboard.service.type.PopularItemType;
import io.lanrara.framework.admin.datatables.dto.DataTablesDTO;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.site.service.SiteService;
import org.dalnovan.common.web.BroadleafRequestContext;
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

/**
 * Admin controller mounted under /dash-board; its handlers depend on the four injected services,
 * looked up by bean name.
 */
@Controller
@RequestMapping("/dash-board")
public class DashboardController extends AdminAbstractController {
    /**
     * Passed to setModelAttributes so the inherited admin layout knows which section is active.
     */
    public static final String SECTION_KEY = "dash-board";

    @Resource(name = "rcmOrderStatisticService")
    protected OrderStatisticService orderStatisticService;

    @Resource(name = "rcmStatisticViewVariableExpression")
    protected StatisticViewVariableExpression statisticExpression;

    @Resource(name = "blSiteService")
    protected SiteService siteService;

    @Resource(name = "rcmDashBoardService")
    protected DashBoardService dashBoardService;

    /**
     * Renders the dashboard page; every model attribute set here and in the chart helpers is read
     * by the "modules/dashboard" template.
     */
    @RequestMapping("")
    public String getDashboardMain(
            HttpServletRequest request,
            HttpServletResponse response,
            Model model,
            @PathVariable Map<String, String> pathVars,
            @RequestParam MultiValueMap<String, String> requestParams,
            @ModelAttribute StatisticRequestDTO summaryRequest) throws Exception {

        BroadleafRequestContext context = BroadleafRequestContext.getBroadleafRequestContext();
        // The same managed site id list is passed to every service call below, so all figures
        // cover the same sites.
        DashBoardDTO dashBoardDTO = dashBoardService.getDashboard(context.getManagedSiteIds());

        model.addAttribute("dashboard", dashBoardDTO);

        // load charts
        FlotChartDTO activeUsers = getActiveUsersChart(request, model, context.getManagedSiteIds());
        // A missing orderSummaryDay falls back to today, but a present value that is not an ISO
        // date makes LocalDate.parse throw, failing the whole page.
        FlotChartDTO orderSummary = getOrderSummaryChart(request, model, context.getManagedSiteIds());
        FlotChartDTO signUpCustomers = getSignupCustomersChart(request, model, context.getManagedSiteIds());

        // load popular items
        PopularItemType popularItemType = EnumTypeUtil.getEnumType(PopularItemType.class, request.getParameter("popularType"), PopularItemType.RECENT_DAYS_7);
        // An absent or unrecognised popularType falls back to RECENT_DAYS_7; the list is anchored
        // at today and capped at 50 items.
        List<PopularItemDTO> popularItems = dashBoardService.getPopularOrderItems(context.getManagedSiteIds(), popularItemType, LocalDate.now(), 50);
        model.addAttribute("popularItemType", popularItemType.getType());
        model.addAttribute("popularItems", popularItems);

        // Each chart contributes its script text, concatenated as order summary, active users,
        // then signups, into one attribute emitted at the page bottom.
        String bottomScript = orderSummary.toScript() + activeUsers.toScript() + signUpCustomers.toScript();
        model.addAttribute("bottomScript", bottomScript);
        // Copies the raw request parameters into the model, so the template can see the values
        // that chose each chart's state.
        model.mergeAttributes(requestParams);
        setModelAttributes(model, SECTION_KEY);
        return "modules/dashboard";
    }

    /**
     * Computes the order summary window as twelve days ending at an anchor day and fetches that
     * chart.
     */
    private FlotChartDTO getOrderSummaryChart(HttpServletRequest request, Model model, List<Long> siteIds) {
        String orderSummaryDay = request.getParameter("orderSummaryDay");

        LocalDate endDate;

        // Only a null parameter uses today; an empty string reaches LocalDate.parse.
        if (orderSummaryDay != null) {
            endDate = LocalDate.parse(orderSummaryDay);
        } else {
            endDate = LocalDate.now();
        }

        // Previous and next are checked independently, so sending both shifts back one day and
        // then forward one, leaving the anchor unchanged.
        if (request.getParameter("orderSummaryPrevious") != null) {
            endDate = endDate.minusDays(1);
        }

        if (request.getParameter("orderSummaryNext") != null) {
            endDate = endDate.plusDays(1);
        }

        // The window start is eleven days before the end; with an end on the 20th, the start is
        // the 9th.
        LocalDate startDate = endDate.minusDays(11);
        // The shifted end date is written back so the page's next request can pass it as
        // orderSummaryDay.
        model.addAttribute("orderSummaryDate", endDate.format(DateTimeFormatter.ISO_DATE));

        FlotChartDTO orderSummary = dashBoardService.getOrderSummaryChart("Order Summary", "order_summary", siteIds, startDate, endDate);
        return orderSummary;
    }

    /**
     * Builds the active-users chart; the window length and step size depend on the signin count
     * type, and previous/next move the window by one step.
     */
    protected FlotChartDTO getActiveUsersChart(HttpServletRequest request, Model model, List<Long> siteIds) {
        String signinCountType = request.getParameter("signinCountType");
        // An absent or unrecognised signinCountType defaults to DAILY.
        SigninCountType signinCount = EnumTypeUtil.getEnumType(SigninCountType.class, signinCountType, SigninCountType.DAILY);

        LocalDate startDate;
        LocalDate endDate;

        String signinCountDay = request.getParameter("signinCountDay");

        // Unlike the order summary, an empty as well as a missing day falls back to today.
        if (StringUtils.isEmpty(signinCountDay)) {
            startDate = LocalDate.now();
            endDate = LocalDate.now();
        } else {
            startDate = LocalDate.parse(signinCountDay);
            endDate = LocalDate.parse(signinCountDay);
        }

        String signinPrevious = request.getParameter("signinPrevious");
        String signinNext = request.getParameter("signinNext");

        // For a type that matches none of the three branches, start and end both stay on the
        // anchor day.
        if (signinCount.equals(SigninCountType.DAILY)) {
            startDate = endDate.minusDays(11);
            // Previous wins over next here, because next is only checked when previous is absent.
            if (signinPrevious != null) {
                endDate = endDate.minusDays(1);
                startDate = endDate.minusDays(11);
            } else if (signinNext != null) {
                endDate = endDate.plusDays(1);
                startDate = endDate.minusDays(11);
            }
        } else if (signinCount.equals(SigninCountType.WEEKLY)) {
            // The anchor is first moved by getEndOfWeekDay, so each shift lands on the same
            // weekday.
            endDate = LocalDateTimeUtil.getEndOfWeekDay(endDate);

            if (signinPrevious != null) {
                endDate = endDate.minusDays(7);
            } else if (signinNext != null) {
                endDate = endDate.plusDays(7);
            }

            // Eighty-four days is twelve weeks before the shifted week end.
            startDate = endDate.minusDays(84);
        } else if (signinCount.equals(SigninCountType.MONTHLY)) {
            // The anchor is moved by getStartOfMonthDay before shifting, so monthly steps stay on
            // that same day of the month.
            endDate = LocalDateTimeUtil.getStartOfMonthDay(endDate.atStartOfDay()).toLocalDate();

            if (signinPrevious != null) {
                endDate = endDate.minusMonths(1);
            } else if (signinNext != null) {
                endDate = endDate.plusMonths(1);
            }
            // Twelve months before the shifted month start gives a one-year window.
            startDate = endDate.minusMonths(12);
        }

        // The chart is requested with the computed range and the period type, so the service can
        // group by day, week or month.
        FlotChartDTO activeUsers = dashBoardService.getActiveUserChart("Active Users", "active_users", siteIds, signinCount, startDate, endDate);

        model.addAttribute("signinType", signinCount.getType());
        model.addAttribute("signinCountDate", endDate.format(DateTimeFormatter.ISO_DATE));
        model.addAttribute("signinCount", activeUsers);
        return activeUsers;
    }

    /**
     * Mirrors getActiveUsersChart step for step, but reads the signup* parameters and writes the
     * signupType, signupCountDate and signupCount model keys.
     */
    protected FlotChartDTO getSignupCustomersChart(HttpServletRequest request, Model model, List<Long> siteIds) {
        String signupCountType = request.getParameter("signupCountType");
        SigninCountType signupCount = EnumTypeUtil.getEnumType(SigninCountType.class, signupCountType, SigninCountType.DAILY);

        LocalDate startDate;
        LocalDate endDate;

        String signupCountDay = request.getParameter("signupCountDay");

        // Empty or missing signupCountDay falls back to today.
        if (StringUtils.isEmpty(signupCountDay)) {
            startDate = LocalDate.now();
            endDate = LocalDate.now();
        } else {
            startDate = LocalDate.parse(signupCountDay);
            endDate = LocalDate.parse(signupCountDay);
        }

        String signupPrevious = request.getParameter("signupPrevious");
        String signupNext = request.getParameter("signupNext");

        // The same window rules as the active-users chart apply: eleven days back daily,
        // eighty-four days weekly, twelve months monthly.
        if (signupCount.equals(SigninCountType.DAILY)) {
            startDate = endDate.minusDays(11);
            if (signupPrevious != null) {
                endDate = endDate.minusDays(1);
                startDate = endDate.minusDays(11);
            } else if (signupNext != null) {
                endDate = endDate.plusDays(1);
                startDate = endDate.minusDays(11);
            }
        } else if (signupCount.equals(SigninCountType.WEEKLY)) {
            endDate = LocalDateTimeUtil.getEndOfWeekDay(endDate);

            if (signupPrevious != null) {
                endDate = endDate.minusDays(7);
            } else if (signupNext != null) {
                endDate = endDate.plusDays(7);
            }

            startDate = endDate.minusDays(84);
        } else if (signupCount.equals(SigninCountType.MONTHLY)) {
            endDate = LocalDateTimeUtil.getStartOfMonthDay(endDate.atStartOfDay()).toLocalDate();

            if (signupPrevious != null) {
                endDate = endDate.minusMonths(1);
            } else if (signupNext != null) {
                endDate = endDate.plusMonths(1);
            }
            startDate = endDate.minusMonths(12);
        }

        // The local name is reused from the active-users helper, but the result is the signup
        // customers chart.
        FlotChartDTO activeUsers = dashBoardService.getSignupCustomersChart("Signup Customers", "signup_customers", siteIds, signupCount, startDate, endDate);

        model.addAttribute("signupType", signupCount.getType());
        model.addAttribute("signupCountDate", endDate.format(DateTimeFormatter.ISO_DATE));
        model.addAttribute("signupCount", activeUsers);
        return activeUsers;
    }

    /**
     * JSON endpoint whose path segment selects the statistic view type for the bound request.
     */
    @GetMapping("/data-tables/{viewType}")
    @ResponseBody
    public ResponseEntity<DataTablesDTO> getPopularOrderItems(
            HttpServletRequest request,
            HttpServletResponse response,
            Model model,
            @ModelAttribute StatisticRequestDTO summaryRequest,
            @PathVariable String viewType
    ) {
        // The view type from the path is applied to the request object bound from the query
        // parameters.
        summaryRequest.withViewType(viewType);

        DataTablesDTO dto = null;

        return new ResponseEntity<>(dto, HttpStatus.OK);
    }

    /**
     * JSON endpoint that returns one statistic view built from query parameters bound into a
     * StatisticRequestDTO.
     */
    @GetMapping("/view")
    @ResponseBody
    public ResponseEntity<StatisticViewDTO> getView(
            HttpServletRequest request,
            HttpServletResponse response,
            Model model,
            @PathVariable Map<String, String> pathVars,
            @RequestParam MultiValueMap<String, String> requestParams,
            @ModelAttribute StatisticRequestDTO summaryRequest) {

        StatisticViewDTO dto = orderStatisticService.getStatisticView(summaryRequest);

        // A null result becomes a 404 whose body still echoes the request, with a null middle
        // value and an empty list, so the client always receives a StatisticViewDTO.
        if (dto == null) {

            return new ResponseEntity<>(new StatisticViewDTO(summaryRequest, null, new ArrayList<>()), HttpStatus.NOT_FOUND);
        }

        return new ResponseEntity<>(dto, HttpStatus.OK);
    }
}
