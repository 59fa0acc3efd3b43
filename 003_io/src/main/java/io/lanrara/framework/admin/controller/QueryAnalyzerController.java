/*
 * Page for super admins that runs SQL typed into a form and renders the outcome. GET shows the
 * empty input view. POST gathers previously run queries and adds a trailing semicolon. It then
 * either reads rows, for text starting with select, or executes the statement through
 * QueryAnalyzerService. For select, the table name and column list are cut out of the query text,
 * and EXPLAIN on that table supplies header names when the query uses *. Both handlers call
 * isAuthedFromAdmin first and redirect to / when it is false.
 */
package io.lanrara.framework.admin.controller;

import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.framework.admin.server.service.QueryAnalyzerService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.remote.SecurityVerifier;
import org.dalnovan.openadmin.server.security.service.AdminSecurityService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
public class QueryAnalyzerController {

    @Autowired
    protected QueryAnalyzerService queryAnalyzerService;

    @Resource(name = "blAdminSecurityService")
    protected AdminSecurityService adminSecurityService;

    @Resource(name = "blAdminSecurityRemoteService")
    protected SecurityVerifier adminRemoteSecurityService;


    @RequestMapping(value = "/query-analyzer", method = RequestMethod.GET)
    public String inputQuery(HttpServletRequest request, HttpServletResponse response, Model model) {

        if (isAuthedFromAdmin() == false) {
            return "redirect:/";
        }

        model.addAttribute("customView", "/views/queryAnalyzer");
        // Placeholder text shown in the query box on first load.
        model.addAttribute("query", "Input query");

        return "modules/emptyContainer";
    }

    @RequestMapping(value = "/query-analyzer", method = RequestMethod.POST)
    public String executeQuery(HttpServletRequest request, HttpServletResponse response, Model model) {

        if (isAuthedFromAdmin() == false) {
            return "redirect:/";
        }

        String query = request.getParameter("query");

        // Earlier queries come back as repeated oldQuery parameters. The HashSet drops duplicates
        // but does not keep their order.
        String[] oldQueries = request.getParameterValues("oldQuery");
        Set<String> oldQset = new HashSet<>();
        if (ArrayUtils.isNotEmpty(oldQueries)) {
            for (String q : oldQueries) {
                oldQset.add(q);
            }
        }
        // The current query joins the history before it is checked, so a blank or null query is
        // stored too.
        oldQset.add(query);

        model.addAttribute("oldQueries", oldQset);

        if (StringUtils.isNotBlank(query)) {

            // Ensures the table name below can be cut at the semicolon. For example, "select a
            // from t" becomes "select a from t;", the text after from trims to "t;", and cutting
            // at the semicolon gives "t".
            if (StringUtils.endsWithIgnoreCase(query, ";") == false) {
                query += ";";
            }

            // Only text that begins with select, in any case, is read as rows; everything else,
            // including text with leading spaces, goes to executeNativeQuery.
            Boolean returnResult = StringUtils.startsWithIgnoreCase(query, "select");

            try {
                // 쿼리 결과가 있는경우
                if (returnResult) {

                    String sql = query.toLowerCase();
                    // The first occurrence of from is used and the table is the first word after
                    // it. For "select a, b from users where id=1;" the table is "users".
                    int fromIndex = StringUtils.indexOfIgnoreCase(query, "from");
                    String tableName = StringUtils.substringBefore(StringUtils.substringBefore(StringUtils.trim(fromIndex < 0 ? "" : query.substring(fromIndex + 4)), " "), ";");
                    // Takes the text between select and from, found on the lowercased copy, then
                    // uppercased. "select a, b from users" gives "A, B".
                    String cols = StringUtils.trim(StringUtils.substringAfter(StringUtils.trim(StringUtils.substringBefore(sql, "from")), "select")).toUpperCase();

                    List<String> columns = new ArrayList<>();
                    // A comma splits the list into headers. A lone * leaves columns empty so the
                    // EXPLAIN rows fill it. Any other single expression becomes one header.
                    if (StringUtils.contains(cols, ",")) {
                        for (String col : StringUtils.split(cols, ",")) {
                            columns.add(StringUtils.trim(col));
                        }
                    } else {
                        if (cols.equals("*") == false) {
                            columns.add(cols);
                        }
                    }

                    // Runs before the user's query, as a table check. If it returns no rows, "no
                    // table" is thrown. Otherwise the first value of each row serves as a column
                    // name.
                    List<Object[]> tableResult = queryAnalyzerService.getNativeQueryResult("EXPLAIN " + tableName + ";", null);

                    if (CollectionUtils.isNotEmpty(tableResult)) {

                        if (CollectionUtils.isEmpty(columns)) {
                            for (Object[] objs : tableResult) {
                                columns.add(String.valueOf(objs[0]));
                            }
                        }
                        model.addAttribute("columns", columns);

                        // The user's query runs only after the table check succeeds.
                        List<Object> result = queryAnalyzerService.getNativeQueryResult(query, null);

                        if (CollectionUtils.isNotEmpty(result)) {

                            List<String[]> results = new ArrayList<>();
                            for (Object row : result) {
                                // 컬럼이 하나인 경우, 행은 배열이 아닌 값 하나이다.
                                Object[] objs = row instanceof Object[] ? (Object[]) row : new Object[]{row};
                                // Each value is turned into text with String.valueOf, so a
                                // database null shows as the word null.
                                if (ArrayUtils.isNotEmpty(objs)) {
                                    List<String> arr = new ArrayList<>();
                                    for (Object obj : objs) {
                                        arr.add(String.valueOf(obj));
                                    }
                                    results.add(arr.toArray(new String[arr.size()]));
                                }
                            }

                            model.addAttribute("results", results);
                        }

                    } else {
                        // Caught below and reported like any database failure.
                        throw new Exception("no table");
                    }

                } else {
                    // 쿼리 실행하는 경우.
                    queryAnalyzerService.executeNativeQuery(query, null);
                }

                // Set for both branches, but only when no exception was thrown.
                model.addAttribute("resultOk", "쿼리가 정상적으로 실행 되었습니다");

            } catch (Exception e) {
                ExceptionUtil.printStackTrace(e);
                // The message is HTML: fixed text, two <br /> breaks, then the exception message.
                model.addAttribute("error", "실행할 수 없는 SQL 문이 입력되었습니다<br /><br />"+e.getMessage());
            }
        }

        // The query goes back to the input box with any added semicolon.
        model.addAttribute("query", query);
        model.addAttribute("customView", "/views/queryAnalyzer");

        return "modules/emptyContainer";
    }


    /**
     * 현재 관리자가 슈퍼 관리자인 경우 true 를 반환한다.
     */
    public boolean isAuthedFromAdmin() {
        // Access depends only on the super-admin flag of the persistent admin user, so regular
        // admins are redirected by both handlers.
        AdminUser adminUser = adminRemoteSecurityService.getPersistentAdminUser();
        return adminUser.isSuperAdmin();
    }
}
