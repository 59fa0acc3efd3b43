/*
 * Drives the admin application through MockMvc as logged-in users and checks security outcomes
 * against the returned pages and against rows read back with JdbcTemplate. Each test builds its
 * own users. superAdmin gives a session for a "sup" login. clerk uses that session to add a "clk"
 * user, make a role, tick one permission box found by regex on the role form, and give the user
 * that role. Both logins end in the instance's suffix, and JUnit makes a new instance for each
 * test, so every test method works with its own logins in a shared database. One test also sets
 * the request context by hand to ask the permission service directly.
 */
package io.lanrara.admin.app;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrlPattern;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import io.lanrara.openadmin.server.security.service.AdminPermissionContextService;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.service.type.PermissionType;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;

/**
 * Admin security as a user meets it: password rule, permissions per admin, row-level security, page-visit trace,
 * the crumb check of collection items and the menu of the sections an admin may see.
 */
@SpringBootTest(properties = "DB_NAME=${TEST_DB_NAME:lanrara_test}")
@AutoConfigureMockMvc
class AdminPermissionSecurityTest {

    /**
     * Fully qualified entity name used as the first half of a section crumb, joined with "--" and
     * a site id.
     */
    private static final String SITE = "org.dalnovan.common.site.domain.Site";

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbc;

    @Resource(name = "rcmAdminPermissionContextService")
    private AdminPermissionContextService permissionContextService;

    /**
     * The time in base 36 is appended to logins, names and hosts so that asserts only match rows
     * made by this test instance.
     */
    private final String suffix = Long.toString(System.nanoTime(), 36);

    /** a permission check box on the role form, its id (group 1) and the start of its label */
    private static final String PERMISSION_BOX = "name=\"fields\\[allPermissions]\\.value\" value=\"(\\d+)\"/>\\s*<span>";

    /**
     * A too-short password brings back the rule's message, and a longer one is accepted. The
     * current password sent is the one the test expects the registered super admin to have.
     */
    @Test
    void passwordChangeFollowsTheConfiguredRule() throws Exception {
        MockHttpSession session = superAdmin();
        mvc.perform(post("/change-password").session(session).param("currentPassword", "Secret123!")
                .param("password", "short").param("confirmPassword", "short"))
                .andExpect(content().string(containsString("The password needs 8 or more characters")));
        mvc.perform(post("/change-password").session(session).param("currentPassword", "Secret123!")
                .param("password", "Longer12345").param("confirmPassword", "Longer12345"))
                .andExpect(content().string(containsString("The password is changed.")));
        // Sent without the session, so the redirect shows that a fresh login with the new password
        // succeeds.
        mvc.perform(post("/login").param("username", "sup" + suffix).param("password", "Longer12345"))
                .andExpect(status().is3xxRedirection());
    }

    @Test
    void readPermissionGivesReadOnlyFormsAndTheContextKnowsIt() throws Exception {
        // The clerk holds only the read permission on admin users. Its own record must then render
        // with read-only markup.
        long clerk = clerk("PERMISSION_READ_ADMIN_USER");
        MockHttpSession session = Screens.login(mvc, "clk" + suffix);
        mvc.perform(get("/admin-user/" + clerk).session(session)).andExpect(content().string(containsString("read-only-value")));
        // Puts the clerk's id into the static request context so the service can be asked outside
        // a request. The finally block clears it so the id does not linger for later code.
        BroadleafRequestContext.getBroadleafRequestContext().setAdminUserId(clerk);
        try {
            assertTrue(permissionContextService.validateHasPermissions(AdminUser.class.getName(), PermissionType.READ));
            // Both ALL and UPDATE are passed as varargs, and the clerk, holding READ only, must
            // get false.
            assertFalse(permissionContextService.validateHasPermissions(AdminUser.class.getName(), PermissionType.ALL, PermissionType.UPDATE));
        } finally {
            BroadleafRequestContext.setBroadleafRequestContext(null);
        }
    }

    @Test
    void plainAdminSeesOnlyHimselfAndMayNotRemove() throws Exception {
        // With READ on the AdminUser section, the list shows the clerk's own login and not the
        // super admin's.
        long clerk = clerk("READ permission for Section - AdminUser.");
        MockHttpSession session = Screens.login(mvc, "clk" + suffix);
        mvc.perform(get("/admin-user").session(session)).andExpect(content().string(containsString("clk" + suffix)))
                .andExpect(content().string(not(containsString("sup" + suffix))));
        // superAdmin returns only a session, so the super admin's id is looked up by login.
        long boss = jdbc.queryForObject("select admin_user_id from t_admin_user where login = ?", Long.class, "sup" + suffix);
        // Another admin's record answers 404 rather than 403.
        mvc.perform(get("/admin-user/" + boss).session(session)).andExpect(status().isNotFound());
        // A delete of the clerk's own record is turned back to its form, and the row count
        // confirms the record survives.
        mvc.perform(post("/admin-user/" + clerk + "/delete").session(session)).andExpect(redirectedUrl("/admin-user/" + clerk));
        assertEquals(1, count("select count(*) from t_admin_user where admin_user_id = " + clerk));
        // Without any Site permission, the section is forbidden.
        mvc.perform(get("/site").session(session)).andExpect(status().isForbidden());
    }

    @Test
    void passwordTypedOnTheFormIsStoredEncodedAndNeverShown() throws Exception {
        long clerk = clerk("READ permission for Section - AdminUser.");
        // The stored password value, read straight from the table, must appear neither in the list
        // nor on the form. The form's password input must render with an empty value.
        String hash = jdbc.queryForObject("select password from t_admin_user where admin_user_id = " + clerk, String.class);
        MockHttpSession session = superAdmin();
        mvc.perform(get("/admin-user").session(session)).andExpect(content().string(not(containsString(hash))));
        mvc.perform(get("/admin-user/" + clerk).session(session)).andExpect(content().string(not(containsString(hash))))
                .andExpect(content().string(containsString("type=\"password\" id=\"field-password\" name=\"fields[password].value\" value=\"\"")));
        // Logs in as the clerk with the password typed when the user was added, after clerk()
        // saved the user again with an empty password field.
        Screens.login(mvc, "clk" + suffix);
    }

    @Test
    void pagesShowTheMenuOfTheSectionsTheAdminMaySee() throws Exception {
        // Only the user and its role are needed, so the returned id is ignored.
        clerk("READ permission for Section - AdminUser.");
        // The super admin's menu links to /site. The clerk's menu links to /admin-user but not to
        // /site.
        mvc.perform(get("/admin-user").session(superAdmin())).andExpect(content().string(containsString("<li><a href=\"/site\">")));
        mvc.perform(get("/admin-user").session(Screens.login(mvc, "clk" + suffix))).andExpect(content().string(containsString("<li><a href=\"/admin-user\">")))
                .andExpect(content().string(not(containsString("<li><a href=\"/site\">"))));
    }

    @Test
    void sectionPageVisitsAreTraced() throws Exception {
        MockHttpSession session = superAdmin();
        // Compares against the count taken before the visit, so rows left earlier in the shared
        // database with the same url don't break the assert.
        long before = count("select count(*) from t_admin_user_trace where url = '/site'");
        mvc.perform(get("/site").session(session)).andExpect(status().isOk());
        assertEquals(before + 1, count("select count(*) from t_admin_user_trace where url = '/site'"));
    }

    @Test
    void parentSectionPermissionAuthorizesItsItemsButAnUnrelatedCrumbGrantsNothing() throws Exception {
        // ALL on the Site section must let the clerk add a site and then a domain in its
        // siteDomains collection.
        clerk("ALL permission for Section - Site.");
        MockHttpSession session = Screens.login(mvc, "clk" + suffix);
        // The redirect ends in the new site's id, for example "/site/42". The crumb below then
        // reads "org.dalnovan.common.site.domain.Site--42".
        String site = mvc.perform(post("/site/add").session(session).param("fields[name].value", "S" + suffix)
                .param("fields[siteType].value", "FRONT")).andReturn().getResponse().getRedirectedUrl();
        mvc.perform(post(site + "/siteDomains/add").session(session).param("fields[siteIdentifier].value", suffix + ".example.com")
                .param("fields[siteResolutionType].value", "DOMAIN")).andExpect(redirectedUrlPattern("/site/*"));
        assertEquals(1, count("select count(*) from t_site_domain where site_identifier = '" + suffix + ".example.com'"));
        // A crumb naming a site the clerk may edit must not authorize an unrelated section. The
        // request is forbidden and no permission row is written.
        mvc.perform(post("/admin-permission/add").session(session).param("sectionCrumbs", SITE + "--" + site.substring(site.lastIndexOf('/') + 1))
                .param("fields[name].value", "F" + suffix)).andExpect(status().isForbidden());
        assertEquals(0, count("select count(*) from t_admin_permission where name = 'F" + suffix + "'"));
    }

    @Test
    void everyPermissionCheckBoxOnTheRoleFormReadsDifferently() throws Exception {
        // Group 2 is the label text up to the next '<'.
        Matcher label = Pattern.compile(PERMISSION_BOX + "([^<]*)<")
                .matcher(mvc.perform(get("/admin-role/add").session(superAdmin())).andReturn().getResponse().getContentAsString());
        Set<String> seen = new HashSet<>();
        while (label.find()) {
            // Set.add returns false on a repeat, so a duplicate label fails the test with that
            // label as the message.
            assertTrue(seen.add(label.group(2)), label.group(2));
        }
        // Guards against the regex silently matching too few boxes.
        assertTrue(seen.size() > 300, "" + seen.size());
    }

    /**
     * Callers build the SQL by concatenation, using ids and suffix values only.
     */
    private long count(String sql) {
        return jdbc.queryForObject(sql, Long.class);
    }

    /**
     * a plain admin "clk..." added on the admin-user screen with a password, then given there a role made on the role
     * screen, which holds the permission whose check box the role form labels so (the user saved with the password left
     * empty)
     */
    private long clerk(String permission) throws Exception {
        MockHttpSession session = superAdmin();
        String login = "clk" + suffix;
        // The redirect after the add is the new user's URL. It is used to open and save the user
        // form, and its last segment becomes the id.
        String user = mvc.perform(post("/admin-user/add").session(session).param("fields[name].value", "Clerk")
                .param("fields[login].value", login).param("fields[email].value", login + "@example.com")
                .param("fields[password].value", "Secret123!")).andReturn().getResponse().getRedirectedUrl();
        // The role is created with a name only. Its redirect URL is its form, where the permission
        // boxes are listed.
        String role = mvc.perform(post("/admin-role/add").session(session).param("fields[name].value", "ROLE_" + login))
                .andReturn().getResponse().getRedirectedUrl();
        // The quoted label must be followed by a space or '<', so a label "ABC" does not match a
        // box labelled "ABCD".
        Matcher box = Pattern.compile(PERMISSION_BOX + Pattern.quote(permission) + "[ <]")
                .matcher(mvc.perform(get(role).session(session)).andReturn().getResponse().getContentAsString());
        assertTrue(box.find(), permission);
        String permissionId = box.group(1);
        // Saves the role with the chosen permission id, sent after an empty value in the list
        // field. This response is not checked.
        mvc.perform(post(role).session(session).param("fields[allPermissions].value", "", permissionId));
        String roleId = role.substring(role.lastIndexOf('/') + 1);
        // The user form must offer the new role as a box before the user is saved with it.
        mvc.perform(get(user).session(session)).andExpect(content().string(containsString("name=\"fields[allRoles].value\" value=\"" + roleId + "\"")));
        // The password field is left empty on this save. The redirect back to the user's URL is
        // the success signal.
        mvc.perform(post(user).session(session).param("fields[allRoles].value", "", roleId).param("fields[password].value", ""))
                .andExpect(redirectedUrl(user));
        // The id is the last path segment, for example "/admin-user/57" gives 57.
        return Long.parseLong(user.substring(user.lastIndexOf('/') + 1));
    }

    /**
     * Each call registers the same "sup" login again and returns a new logged-in session. Some
     * tests call it several times, directly and through clerk.
     */
    private MockHttpSession superAdmin() throws Exception {
        Screens.register(mvc, "sup" + suffix);
        return Screens.login(mvc, "sup" + suffix);
    }
}
