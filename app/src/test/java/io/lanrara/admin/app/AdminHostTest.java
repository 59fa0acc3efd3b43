/*
 * Spring Boot integration tests that drive the admin host through MockMvc against the database
 * named by TEST_DB_NAME (default lanrara_test), then read back through the "rcm" EntityManager
 * what the requests stored. Each screen test gets a logged-in session from the Screens helper and
 * posts forms whose inputs are named fields[name].value. Newly created rows are followed through
 * the redirect URL or found by name. Every name and login carries the instance's suffix, which
 * keeps one test's rows apart from rows that other tests or earlier runs left in the shared
 * database.
 */
package io.lanrara.admin.app;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrlPattern;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.framework.admin.config.ConfigurationDataInitializer;
import io.lanrara.framework.admin.config.dto.SectionType;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The admin host as a user meets it: start-up data, registration and login, the menu, and a section's screens
 * through the persistence pipeline.
 */
@SpringBootTest(properties = "DB_NAME=${TEST_DB_NAME:lanrara_test}")
@AutoConfigureMockMvc
class AdminHostTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private ConfigurationDataInitializer initializer;

    @PersistenceContext(unitName = "rcm")
    private EntityManager em;

    /**
     * JUnit Jupiter makes a new instance for each test method by default, so each test gets its
     * own suffix; nanoTime in base 36, e.g. 1000000 becomes "lfls".
     */
    private final String suffix = Long.toString(System.nanoTime(), 36);

    @Test
    void startUpRegistersEverySectionOnceAndAgainAddsNothing() {
        // Sections whose ceiling entity is DataRow are left out, so the count can be compared with
        // the number of section types alone.
        long sections = sectionsOfSectionTypes();
        // Start-up must have made exactly one section for each entry that EnumTypeUtil maps for
        // SectionType, with no duplicates and none missing.
        assertEquals(EnumTypeUtil.getTypeMap(SectionType.class).size(), sections);
        // Permissions are counted before the rerun so the rerun can be shown to add none.
        long permissions = count("AdminPermissionImpl");
        // Running the initializer a second time stands in for another start-up; the event is not
        // needed here, so null is passed.
        initializer.onApplicationEvent(null);
        assertEquals(sections, sectionsOfSectionTypes());
        assertEquals(permissions, count("AdminPermissionImpl"));
    }

    @Test
    void registeredAdminLogsInAndWrongPasswordIsRefused() throws Exception {
        // A successful registration sends the user to the login page.
        Screens.register(mvc, "reg" + suffix).andExpect(redirectedUrl("/login"));
        // A wrong password re-renders the login page with status 200 and a message instead of
        // redirecting.
        mvc.perform(post("/login").param("username", "reg" + suffix).param("password", "wrong"))
                .andExpect(status().isOk()).andExpect(content().string(containsString("Wrong user name or password.")));
        // Without a session, the protected list redirects to the login page.
        mvc.perform(get("/admin-user")).andExpect(redirectedUrl("/login"));
        MockHttpSession session = Screens.login(mvc, "reg" + suffix);
        mvc.perform(get("/admin-user").session(session)).andExpect(status().isOk())
                .andExpect(content().string(containsString("reg" + suffix)));
        // The root path answers with a redirect; any target is accepted.
        mvc.perform(get("/").session(session)).andExpect(redirectedUrlPattern("/**"));
    }

    @Test
    void menuShowsItsEntriesAsATree() throws Exception {
        MockHttpSession session = admin();
        // The parent entry is created first because the child has to refer to its id.
        mvc.perform(post("/menu/add").session(session).param("fields[name].value", "Top" + suffix).param("fields[url].value", "/top"))
                .andExpect(redirectedUrlPattern("/menu/*"));
        // The parent's id is looked up by its unique suffixed name rather than taken from the
        // redirect URL.
        Long top = (Long) em.createQuery("select m.id from org.dalnovan.menu.domain.MenuImpl m where m.name = :n").setParameter("n", "Top" + suffix).getSingleResult();
        // The child names its parent by id through fields[parentMenu].value.
        mvc.perform(post("/menu/add").session(session).param("fields[name].value", "Sub" + suffix).param("fields[url].value", "/top/sub")
                .param("fields[parentMenu].value", top.toString())).andExpect(redirectedUrlPattern("/menu/*"));
        // The list page must show the child and render the entries inside the menu-tree markup.
        mvc.perform(get("/menu").session(session)).andExpect(status().isOk())
                .andExpect(content().string(containsString("Sub" + suffix)))
                .andExpect(content().string(containsString("class=\"menu-tree\"")));
    }

    @Test
    void sectionListAddEditDeleteThroughThePipeline() throws Exception {
        MockHttpSession session = admin();
        // With no login the add form is re-rendered with status 200 and the required-field
        // message, and nothing is saved.
        mvc.perform(post("/admin-user/add").session(session).param("fields[name].value", "No login"))
                .andExpect(status().isOk()).andExpect(content().string(containsString("This field is required")));
        String login = "clerk" + suffix;
        // The add redirect points at the new entity's own page, and that URL is reused below for
        // the edit and the delete.
        String location = mvc.perform(post("/admin-user/add").session(session).param("fields[name].value", "Clerk")
                .param("fields[login].value", login).param("fields[email].value", login + "@example.com"))
                .andExpect(redirectedUrlPattern("/admin-user/*")).andReturn().getResponse().getRedirectedUrl();
        // Posting to the entity's URL saves the edit and redirects back to the same URL.
        mvc.perform(post(location).session(session).param("fields[name].value", "Clerk Renamed")
                .param("fields[login].value", login).param("fields[email].value", login + "@example.com"))
                .andExpect(redirectedUrl(location));
        mvc.perform(get(location).session(session)).andExpect(content().string(containsString("Clerk Renamed")));
        // Deleting redirects to the list, which must no longer contain the login.
        mvc.perform(post(location + "/delete").session(session)).andExpect(redirectedUrl("/admin-user"));
        mvc.perform(get("/admin-user").session(session)).andExpect(content().string(not(containsString(login))));
    }

    @Test
    void multiTenantFilterFollowsTheChosenSite() throws Exception {
        MockHttpSession session = admin();
        // Two sites are created so that the chosen site can be switched from one to the other.
        String siteA = Screens.addedId(mvc, session, "/site/add", "fields[name].value", "A" + suffix, "fields[siteType].value", "FRONT");
        String siteB = Screens.addedId(mvc, session, "/site/add", "fields[name].value", "B" + suffix, "fields[siteType].value", "FRONT");
        Screens.addedId(mvc, session, "/payment-config/add", "fields[name].value", "OfA" + suffix, "fields[site].value", siteA, "fields[paymentGatewayType].value", "INICIS");
        // An empty site value leaves this configuration without a site, so it should show
        // whichever site is chosen.
        Screens.addedId(mvc, session, "/payment-config/add", "fields[name].value", "OfAll" + suffix, "fields[site].value", "", "fields[paymentGatewayType].value", "INICIS");
        // The chosen site is kept in the session; the response itself is not checked.
        mvc.perform(get("/current-site").param("id", siteB).session(session));
        // The trailing "<" ties the name to the end of an element's text, so a longer text that
        // merely begins with it does not count as a match.
        mvc.perform(get("/payment-config").session(session))
                .andExpect(content().string(not(containsString("OfA" + suffix + "<"))))
                .andExpect(content().string(containsString("OfAll" + suffix)));
        mvc.perform(get("/current-site").param("id", siteA).session(session));
        mvc.perform(get("/payment-config").session(session)).andExpect(content().string(containsString("OfA" + suffix + "<")));
    }

    @Test
    void controllerExtensionHandlerChangesTheAddForm() throws Exception {
        // a notification provider starts inactive, yet its add form shows the handler's Yes for active
        mvc.perform(get("/notification-provider/add").session(admin())).andExpect(status().isOk())
                .andExpect(content().string(containsString("<option value=\"true\" selected=\"selected\">")));
    }

    /**
     * The entity name is placed directly into the JPQL, so it must be a mapped entity name; the
     * only caller passes a constant.
     */
    private long count(String entity) {
        return (Long) em.createQuery("select count(e) from " + entity + " e").getSingleResult();
    }

    /** the sections of the program's section types (custom entities add sections of their own) */
    private long sectionsOfSectionTypes() {
        // ceilingEntity holds a fully qualified class name, compared here as a string literal.
        return (Long) em.createQuery("select count(e) from AdminSectionImpl e where e.ceilingEntity <> 'io.lanrara.cms.entity.domain.DataRow'").getSingleResult();
    }

    /**
     * Every call logs in as the same suffixed admin for this test instance.
     */
    private MockHttpSession admin() throws Exception {
        return Screens.admin(mvc, "adm" + suffix);
    }
}
