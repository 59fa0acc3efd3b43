/*
 * Gives super admins a page for running SQL, typed into a form, against the database through
 * QueryAnalyzerService. GET shows the empty page, and POST runs the query and redisplays it with
 * earlier queries. A statement starting with select also gets a column list and rows rendered as
 * strings; the columns come from the select list or, for *, from the table's EXPLAIN output. Any
 * other statement is only executed. Both handlers first check the current admin and redirect
 * anyone else to the root.
 */
package io.lanrara.framework.admin.controller;

import io.lanrara.framework.admin.server.service.QueryAnalyzerService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ArrayUtils;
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

    /**
     * Supplies the persistent admin user whose super-admin flag gates both handlers.
     */
    @Resource(name="blAdminSecurityRemoteService")
    protected SecurityVerifier adminRemoteSecurityService;

    public QueryAnalyzerController() {
        super();
    }

    @RequestMapping(value = "/query-analyzer", method = RequestMethod.GET)
    public String inputQuery(HttpServletRequest request, HttpServletResponse response, Model model) {
        if (!isAuthedFromAdmin()) {
            return "redirect:/";
        }

        model.addAttribute("customView", "/views/queryAnalyzer");
        model.addAttribute("query", "Input query");
        return "modules/emptyContainer";
    }

    @RequestMapping(value = "/query-analyzer", method = RequestMethod.POST)
    public String executeQuery(HttpServletRequest request, HttpServletResponse response, Model model) {
        if (!isAuthedFromAdmin()) {
            return "redirect:/";
        }

        // Earlier queries arrive as repeated oldQuery parameters. A set drops duplicates, so each
        // query shows once in the history, in no fixed order.
        String query = request.getParameter("query");
        String[] oldQueries = request.getParameterValues("oldQuery");
        Set<String> oldQset = new HashSet<>();
        if(ArrayUtils.isNotEmpty(oldQueries)) {
            for (String q : oldQueries) {
                oldQset.add(q);
            }
        }
        oldQset.add(query);
        model.addAttribute("oldQueries", oldQset);
        
        // Blank input runs nothing and only redisplays the page.
        if (StringUtils.isNotBlank(query)) {
            // A trailing semicolon is ensured, e.g. "select * from t" becomes "select * from t;".
            if (!StringUtils.endsWithIgnoreCase(query, ";")) {
                query = query + ";";
            }

            // Only statements that start with select, in any letter case, are treated as returning
            // rows.
            Boolean returnResult = StringUtils.startsWithIgnoreCase(query, "select");

            try {
                if (returnResult) {

                    String sql = query.toLowerCase();

                    // Table and columns are cut from a lowercased copy. For "select a, b from
                    // items where x=1;" the table is the first word after from, "items", and the
                    // column text becomes "A, B" after uppercasing.
                    String tableName = StringUtils.removeEnd(StringUtils.substringBefore(StringUtils.trim(StringUtils.substringAfter(sql, "from")), " "), ";");
                    String cols = StringUtils.trim(StringUtils.substringAfter(StringUtils.trim(StringUtils.substringBefore(sql, "from")), "select")).toUpperCase();

                    List<String> columns = new ArrayList<>();
                    // Comma-separated columns are split and trimmed; a single column is kept as it
                    // is, except * which leaves the list empty.
                    if(StringUtils.contains(cols, ",")) {
                        for (String col : StringUtils.split(cols, ",")) {
                            columns.add(StringUtils.trim(col));
                        }
                    } else {
                        if(!cols.equals("*")) {
                            columns.add(cols);
                        }
                    }



                    // EXPLAIN on the table must return rows, or the query fails as "no table".
                    // When no columns were named, the first value of each EXPLAIN row supplies the
                    // column names.
                    List<Object[]> tableResult = this.queryAnalyzerService.getNativeQueryResult("EXPLAIN "+tableName+";", null);
                    if(CollectionUtils.isNotEmpty(tableResult)) {
                        if (CollectionUtils.isEmpty(columns)) {
                            for (Object[] objs : tableResult) {
                                columns.add(String.valueOf(objs[0]));
                            }
                        }
                    } else {
                        throw new Exception("no table");
                    }

                    model.addAttribute("columns", columns);

                    // The full query then runs, and each non-empty row is turned into strings with
                    // String.valueOf, so SQL nulls show as "null".
                    List<Object[]> result = this.queryAnalyzerService.getNativeQueryResult(query, null);
                    if (CollectionUtils.isNotEmpty(result)) {
                        List<String[]> results = new ArrayList<>();
                        for (Object[] objs : result) {
                            if(ArrayUtils.isNotEmpty(objs)) {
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
                    this.queryAnalyzerService.executeNativeQuery(query, null);
                }
                // The success message is set for both kinds of statement; any exception instead
                // sets an error message that ends with the exception text.
                model.addAttribute("resultOk", "쿼리가 정상적으로 실행 되었습니다");
            } catch (Exception e) {
                e.printStackTrace();
                model.addAttribute("error", "실행할 수 없는 SQL 문이 입력되었습니다<br /><br />"+e.getMessage());
            }

        }
        // The query is echoed back into the input, including any semicolon that was added.
        model.addAttribute("query", query);
        model.addAttribute("customView", "/views/queryAnalyzer");
        return "modules/emptyContainer";
    }

    /**
     * Access is decided only by the persistent admin user's super-admin flag.
     */
    public boolean isAuthedFromAdmin() {
        AdminUser adminUser = adminRemoteSecurityService.getPersistentAdminUser();
        return adminUser.isSuperAdmin();
    }


}
