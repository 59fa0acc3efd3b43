package io.lanrara.admin.app;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import io.lanrara.common.config.domain.SystemPropertyValue;
import io.lanrara.common.config.service.SystemPropertyManageService;

import org.dalnovan.common.config.domain.SystemProperty;

import com.jayway.jsonpath.JsonPath;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The framework screens as a user meets them: system properties, sites, section notes, query analyzer, cache
 * nodes and the thin screens.
 */
@SpringBootTest(properties = "DB_NAME=${TEST_DB_NAME:lanrara_test}")
@AutoConfigureMockMvc
class AdminFrameworkScreensTest {

    private static final String PROPERTY_TYPE = "org.dalnovan.common.config.domain.SystemProperty";

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private SystemPropertyManageService systemPropertyManageService;

    @PersistenceContext(unitName = "rcm")
    private EntityManager em;

    private final String suffix = Long.toString(System.nanoTime(), 36);

    private boolean registered;

    @Test
    void systemPropertiesEditInlineWithLongValuesAndPerSiteValuesOnTheSiteForm() throws Exception {
        MockHttpSession session = admin();
        String name = "shop.name" + suffix;
        String notice = "shop.notice" + suffix;
        String banner = "site.banner" + suffix;
        String nameId = addedId(session, "/system-properties/add", "fields[name].value", name, "fields[friendlyName].value", name,
                "fields[exclusiveType].value", "GLOBAL", "fields[value].value", "Lanrara");
        String noticeId = addedId(session, "/system-properties/add", "fields[name].value", notice, "fields[friendlyName].value", notice,
                "fields[exclusiveType].value", "GLOBAL", "fields[value].value", "hello");
        String bannerId = addedId(session, "/system-properties/add", "fields[name].value", banner, "fields[friendlyName].value", banner,
                "fields[exclusiveType].value", "SITE", "fields[value].value", "default banner");

        mvc.perform(get("/system-properties/inline-edit").session(session)).andExpect(status().isOk())
                .andExpect(content().string(containsString("fields[" + name + "-id].value")))
                .andExpect(content().string(not(containsString("fields[" + banner + "].value"))));
        String longNotice = "n".repeat(300);
        mvc.perform(post("/system-properties/inline-edit").session(session).param("ceilingEntityClassname", PROPERTY_TYPE)
                        .param("fields[" + name + "].value", "Lanrara Shop").param("fields[" + name + "-id].value", nameId)
                        .param("fields[" + notice + "].value", longNotice).param("fields[" + notice + "-id].value", noticeId))
                .andExpect(redirectedUrl("/system-properties/inline-edit"));
        SystemProperty stored = systemPropertyManageService.findSystemPropertyByName(notice);
        assertNull(stored.getValue());
        assertEquals(longNotice, stored.getLobValue());
        assertEquals("Lanrara Shop", systemPropertyManageService.findSystemPropertyByName(name).getValue());
        mvc.perform(get("/system-properties/inline-edit").session(session)).andExpect(content().string(containsString(longNotice)));
        mvc.perform(get("/system-properties/reload-cache").session(session)).andExpect(redirectedUrl("/system-properties"));

        String front = addedId(session, "/site/add", "fields[name].value", "F" + suffix, "fields[siteType].value", "FRONT");
        String back = addedId(session, "/site/add", "fields[name].value", "B" + suffix, "fields[siteType].value", "ADMIN");
        mvc.perform(get("/site/" + front).session(session)).andExpect(status().isOk())
                .andExpect(content().string(containsString("fields[system||" + banner + "].value")))
                .andExpect(content().string(not(containsString("fields[system||" + name + "].value"))));
        mvc.perform(get("/site/" + back).session(session)).andExpect(content().string(not(containsString("system||"))));
        mvc.perform(post("/site/" + front).session(session).param("fields[name].value", "")
                        .param("fields[siteType].value", "FRONT").param("fields[system||" + banner + "].value", "Oops")
                        .param("fields[system||" + banner + "-id].value", bannerId))
                .andExpect(status().isOk()).andExpect(content().string(containsString("name: ")));
        assertTrue(systemPropertyManageService.findSystemPropertyValues(systemPropertyManageService.findSystemPropertyByName(banner)).isEmpty());
        mvc.perform(post("/site/" + front).session(session).param("fields[name].value", "F" + suffix)
                        .param("fields[siteType].value", "FRONT").param("fields[system||" + banner + "].value", "Front banner")
                        .param("fields[system||" + banner + "-id].value", bannerId))
                .andExpect(redirectedUrl("/site/" + front));
        SystemProperty bannerProperty = systemPropertyManageService.findSystemPropertyByName(banner);
        List<SystemPropertyValue> values = systemPropertyManageService.findSystemPropertyValues(bannerProperty);
        assertEquals(1, values.size());
        assertEquals(Long.valueOf(front), values.get(0).getSiteDiscriminator());
        assertEquals("Front banner", values.get(0).getValue());
        assertEquals("default banner", bannerProperty.getValue());
        mvc.perform(get("/site/" + front).session(session)).andExpect(content().string(containsString("value=\"Front banner\"")));
    }

    @Test
    void sectionNotesPageWithoutRepeatsAndOnlyTheAuthorOrASuperAdminChangesThem() throws Exception {
        MockHttpSession session = admin();
        String site = addedId(session, "/site/add", "fields[name].value", "N" + suffix, "fields[siteType].value", "FRONT");
        String notes = "/section-note/site/" + site;
        for (int i = 1; i <= 4; i++) {
            mvc.perform(post(notes + "/add").session(session).param("sectionKey", "site").param("entityId", site).param("contents", "note " + i))
                    .andExpect(jsonPath("$.error.error").value(false));
        }
        mvc.perform(post(notes + "/add").session(session).param("sectionKey", "site").param("entityId", site).param("title", "no text"))
                .andExpect(jsonPath("$.error.type").value("CONTENT_IS_REQUIRED"));
        MvcResult first = mvc.perform(get(notes).session(session).param("pageSize", "3"))
                .andExpect(jsonPath("$.totalCount").value(4)).andExpect(jsonPath("$.hasNext").value(true))
                .andExpect(jsonPath("$.sectionNotes[*].contents", contains("note 2", "note 3", "note 4"))).andReturn();
        String lastId = JsonPath.read(first.getResponse().getContentAsString(), "$.lastId").toString();
        mvc.perform(get(notes).session(session).param("pageSize", "3").param("lastId", lastId))
                .andExpect(jsonPath("$.hasNext").value(false)).andExpect(jsonPath("$.sectionNotes[*].contents", contains("note 1")));
        String adminNote = JsonPath.read(first.getResponse().getContentAsString(), "$.sectionNotes[0].sectionNoteId").toString();
        mvc.perform(get("/site/" + site).session(session)).andExpect(model().attributeExists("sectionNoteResult"));

        MockHttpSession clerk = clerk("PERMISSION_ALL_SITE");
        mvc.perform(post(notes + "/" + adminNote).session(clerk).param("sectionKey", "site").param("entityId", site)
                .param("sectionNoteId", adminNote).param("contents", "changed")).andExpect(jsonPath("$.error.type").value("NOT_PERMITTED_SECTION_NOTE"));
        mvc.perform(post(notes + "/" + adminNote + "/delete").session(clerk)).andExpect(jsonPath("$.error.type").value("NOT_PERMITTED_SECTION_NOTE"));
        String clerkNote = JsonPath.read(mvc.perform(post(notes + "/add").session(clerk).param("sectionKey", "site").param("entityId", site)
                .param("contents", "by clerk")).andReturn().getResponse().getContentAsString(), "$.sectionNote.sectionNoteId").toString();
        mvc.perform(post(notes + "/" + clerkNote).session(clerk).param("sectionKey", "site").param("entityId", site)
                .param("sectionNoteId", clerkNote).param("contents", "by clerk, edited")).andExpect(jsonPath("$.sectionNote.contents").value("by clerk, edited"));
        mvc.perform(post(notes + "/" + clerkNote + "/delete").session(session)).andExpect(jsonPath("$.error.error").value(false));

        String assetUrl = JsonPath.read(mvc.perform(multipart(notes + "/upload").file(new MockMultipartFile("file", "memo.txt", "text/plain", "memo".getBytes()))
                .session(session)).andExpect(jsonPath("$.sectionNote.mimeType").value("text/plain")).andReturn().getResponse().getContentAsString(), "$.sectionNote.assetUrl");
        mvc.perform(get(assetUrl).session(session)).andExpect(content().string("memo"));
        mvc.perform(get(notes).session(session)).andExpect(jsonPath("$.totalCount").value(5));
    }

    private String addedId(MockHttpSession session, String url, String... fields) throws Exception {
        MockHttpServletRequestBuilder request = post(url).session(session);
        for (int i = 0; i < fields.length; i += 2) {
            request.param(fields[i], fields[i + 1]);
        }
        String location = mvc.perform(request).andExpect(status().is3xxRedirection()).andReturn().getResponse().getRedirectedUrl();
        return location.substring(location.lastIndexOf('/') + 1);
    }

    private void register(String username) throws Exception {
        mvc.perform(post("/register").param("username", username).param("password", "Secret123!")
                .param("name", username).param("email", username + "@example.com").param("phoneNumber", "01012345678"))
                .andExpect(redirectedUrl("/login"));
    }

    private MockHttpSession login(String username) throws Exception {
        MockHttpSession session = new MockHttpSession();
        mvc.perform(post("/login").session(session).param("username", username).param("password", "Secret123!"))
                .andExpect(status().is3xxRedirection());
        assertTrue(session.getAttributeNames().hasMoreElements());
        return session;
    }

    /** a plain admin "clk..." (made on the admin-user screen) whose role holds the named permission, logged in */
    private MockHttpSession clerk(String permission) throws Exception {
        String login = "clk" + suffix;
        mvc.perform(post("/admin-user/add").session(admin()).param("fields[name].value", "Clerk")
                .param("fields[login].value", login).param("fields[email].value", login + "@example.com"))
                .andExpect(status().is3xxRedirection());
        long id = jdbc.queryForObject("select admin_user_id from t_admin_user where login = ?", Long.class, login);
        jdbc.update("update t_admin_user set password = (select p from (select password p from t_admin_user where login = ?) x) where admin_user_id = ?",
                "fw" + suffix, id);
        jdbc.update("insert into t_admin_role (description, name) values (?, ?)", "clerk", "ROLE_" + login);
        long role = jdbc.queryForObject("select admin_role_id from t_admin_role where name = ?", Long.class, "ROLE_" + login);
        jdbc.update("insert into t_admin_user_role_xref (admin_user_id, admin_role_id) values (?, ?)", id, role);
        jdbc.update("insert into t_admin_role_permission_xref (admin_permission_id, admin_role_id) select admin_permission_id, ? from t_admin_permission where name = ?",
                role, permission);
        return login(login);
    }

    private MockHttpSession admin() throws Exception {
        if (!registered) {
            register("fw" + suffix);
            registered = true;
        }
        return login("fw" + suffix);
    }
}
