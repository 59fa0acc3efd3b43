/*
 * Drives the admin screens end to end through MockMvc against the database named by TEST_DB_NAME.
 * It checks rendered HTML and JSON answers and, through JdbcTemplate, the rows the screens leave
 * behind. Every test logs in through admin(), which registers an admin named fw plus a suffix on
 * its first call; tests that need a limited user build one with clerk(). Record names carry the
 * same base-36 suffix, taken from System.nanoTime, so rows left by earlier runs are not matched.
 * JUnit makes a new instance for each test method, so each test has its own suffix and registers
 * its own admin.
 */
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
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import io.lanrara.common.cache.service.CacheControlServiceImpl;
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

    /**
     * Passed as ceilingEntityClassname when the inline-edit form is posted.
     */
    private static final String PROPERTY_TYPE = "org.dalnovan.common.config.domain.SystemProperty";

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private SystemPropertyManageService systemPropertyManageService;

    @Resource(name = "rcmCacheControlService")
    private CacheControlServiceImpl cacheControlService;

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
        // The id returned for each property is sent back below in the -id field that pairs a value
        // with its property.
        String nameId = Screens.addedId(mvc, session, "/system-properties/add", "fields[name].value", name, "fields[friendlyName].value", name,
                "fields[exclusiveType].value", "GLOBAL", "fields[value].value", "Lanrara");
        String noticeId = Screens.addedId(mvc, session, "/system-properties/add", "fields[name].value", notice, "fields[friendlyName].value", notice,
                "fields[exclusiveType].value", "GLOBAL", "fields[value].value", "hello");
        String bannerId = Screens.addedId(mvc, session, "/system-properties/add", "fields[name].value", banner, "fields[friendlyName].value", banner,
                "fields[exclusiveType].value", "SITE", "fields[value].value", "default banner");

        // Each GLOBAL property is listed with a -id field beside its value field.
        mvc.perform(get("/system-properties/inline-edit").session(session)).andExpect(status().isOk())
                .andExpect(content().string(containsString("fields[" + name + "-id].value")))
                .andExpect(content().string(not(containsString("fields[" + banner + "].value"))));
        // Three hundred characters: the assertions below expect this value in the LOB column, with
        // the plain value left null.
        String longNotice = "n".repeat(300);
        mvc.perform(post("/system-properties/inline-edit").session(session).param("ceilingEntityClassname", PROPERTY_TYPE)
                        .param("fields[" + name + "].value", "Lanrara Shop").param("fields[" + name + "-id].value", nameId)
                        .param("fields[" + notice + "].value", longNotice).param("fields[" + notice + "-id].value", noticeId))
                .andExpect(redirectedUrl("/system-properties/inline-edit"));
        SystemProperty stored = systemPropertyManageService.findSystemPropertyByName(notice);
        assertNull(stored.getValue());
        assertEquals(longNotice, stored.getLobValue());
        assertEquals("Lanrara Shop", systemPropertyManageService.findSystemPropertyByName(name).getValue());
        // The long value is shown again on the screen after the save.
        mvc.perform(get("/system-properties/inline-edit").session(session)).andExpect(content().string(containsString(longNotice)));
        // reload-cache answers with a redirect to the property list.
        mvc.perform(get("/system-properties/reload-cache").session(session)).andExpect(redirectedUrl("/system-properties"));

        String front = Screens.addedId(mvc, session, "/site/add", "fields[name].value", "F" + suffix, "fields[siteType].value", "FRONT");
        String back = Screens.addedId(mvc, session, "/site/add", "fields[name].value", "B" + suffix, "fields[siteType].value", "ADMIN");
        mvc.perform(get("/site/" + front).session(session)).andExpect(status().isOk())
                .andExpect(content().string(containsString("fields[system||" + banner + "].value")))
                .andExpect(content().string(not(containsString("fields[system||" + name + "].value"))));
        // An ADMIN site form shows no system|| fields at all.
        mvc.perform(get("/site/" + back).session(session)).andExpect(content().string(not(containsString("system||"))));
        // The empty name fails validation, so the form comes back with status 200 and the error,
        // and the banner value is still not stored.
        mvc.perform(post("/site/" + front).session(session).param("fields[name].value", "")
                        .param("fields[siteType].value", "FRONT").param("fields[system||" + banner + "].value", "Oops")
                        .param("fields[system||" + banner + "-id].value", bannerId))
                .andExpect(status().isOk()).andExpect(content().string(containsString("name: ")))
                .andExpect(content().string(containsString("fields[system||" + banner + "].value")));
        assertTrue(systemPropertyManageService.findSystemPropertyValues(systemPropertyManageService.findSystemPropertyByName(banner)).isEmpty());
        mvc.perform(post("/site/" + front).session(session).param("fields[name].value", "F" + suffix)
                        .param("fields[siteType].value", "FRONT").param("fields[system||" + banner + "].value", "Front banner")
                        .param("fields[system||" + banner + "-id].value", bannerId))
                .andExpect(redirectedUrl("/site/" + front));
        SystemProperty bannerProperty = systemPropertyManageService.findSystemPropertyByName(banner);
        List<SystemPropertyValue> values = systemPropertyManageService.findSystemPropertyValues(bannerProperty);
        assertEquals(1, values.size());
        // The value is tied to the site through the site's id, while the property's own default
        // stays unchanged.
        assertEquals(Long.valueOf(front), values.get(0).getSiteDiscriminator());
        assertEquals("Front banner", values.get(0).getValue());
        assertEquals("default banner", bannerProperty.getValue());
        mvc.perform(get("/site/" + front).session(session)).andExpect(content().string(containsString("value=\"Front banner\"")));
    }

    @Test
    void sectionNotesPageWithoutRepeatsAndOnlyTheAuthorOrASuperAdminChangesThem() throws Exception {
        MockHttpSession session = admin();
        String site = Screens.addedId(mvc, session, "/site/add", "fields[name].value", "N" + suffix, "fields[siteType].value", "FRONT");
        String notes = "/section-note/site/" + site;
        for (int i = 1; i <= 4; i++) {
            mvc.perform(post(notes + "/add").session(session).param("sectionKey", "site").param("entityId", site).param("contents", "note " + i))
                    .andExpect(jsonPath("$.error.error").value(false));
        }
        mvc.perform(post(notes + "/add").session(session).param("sectionKey", "site").param("entityId", site).param("title", "no text"))
                .andExpect(jsonPath("$.error.type").value("CONTENT_IS_REQUIRED"));
        // pageSize 3 over four notes: hasNext is true and totalCount counts all four.
        MvcResult first = mvc.perform(get(notes).session(session).param("pageSize", "3"))
                .andExpect(jsonPath("$.totalCount").value(4)).andExpect(jsonPath("$.hasNext").value(true))
                .andExpect(jsonPath("$.sectionNotes[*].contents", contains("note 2", "note 3", "note 4"))).andReturn();
        String lastId = JsonPath.read(first.getResponse().getContentAsString(), "$.lastId").toString();
        mvc.perform(get(notes).session(session).param("pageSize", "3").param("lastId", lastId))
                .andExpect(jsonPath("$.hasNext").value(false)).andExpect(jsonPath("$.sectionNotes[*].contents", contains("note 1")));
        // sectionNotes[0] of the first page is note 2, written by the admin.
        String adminNote = JsonPath.read(first.getResponse().getContentAsString(), "$.sectionNotes[0].sectionNoteId").toString();
        // Finds the note form embedded in the site page: group 1 is its action URL and group 2 its
        // hidden sectionKey.
        Matcher onForm = Pattern.compile("action=\"(/section-note/[^\"]+/add)\">\\s*<input type=\"hidden\" name=\"sectionKey\" value=\"([^\"]+)\"")
                .matcher(mvc.perform(get("/site/" + site).session(session)).andReturn().getResponse().getContentAsString());
        assertTrue(onForm.find());
        mvc.perform(post(onForm.group(1)).session(session).param("sectionKey", onForm.group(2)).param("entityId", site).param("contents", "on the form"));
        // The author is shown as the admin's login, fw plus the suffix.
        mvc.perform(get("/site/" + site).session(session)).andExpect(content().string(containsString("<span class=\"note-author\">fw" + suffix + "</span>")))
                .andExpect(content().string(containsString("<span class=\"note-text\">on the form</span>")));

        MockHttpSession clerk = clerk("PERMISSION_ALL_SITE");
        mvc.perform(post(notes + "/" + adminNote).session(clerk).param("sectionKey", "site").param("entityId", site)
                .param("sectionNoteId", adminNote).param("contents", "changed")).andExpect(jsonPath("$.error.type").value("NOT_PERMITTED_SECTION_NOTE"));
        mvc.perform(post(notes + "/" + adminNote + "/delete").session(clerk)).andExpect(jsonPath("$.error.type").value("NOT_PERMITTED_SECTION_NOTE"));
        String clerkNote = JsonPath.read(mvc.perform(post(notes + "/add").session(clerk).param("sectionKey", "site").param("entityId", site)
                .param("contents", "by clerk")).andReturn().getResponse().getContentAsString(), "$.sectionNote.sectionNoteId").toString();
        mvc.perform(post(notes + "/" + clerkNote).session(clerk).param("sectionKey", "site").param("entityId", site)
                .param("sectionNoteId", clerkNote).param("contents", "by clerk, edited")).andExpect(jsonPath("$.sectionNote.contents").value("by clerk, edited"));
        // The admin, not the author, deletes the clerk's note.
        mvc.perform(post(notes + "/" + clerkNote + "/delete").session(session)).andExpect(jsonPath("$.error.error").value(false));

        // Uploading a file makes a note whose assetUrl serves the uploaded bytes back.
        String assetUrl = JsonPath.read(mvc.perform(multipart(notes + "/upload").file(new MockMultipartFile("file", "memo.txt", "text/plain", "memo".getBytes()))
                .session(session)).andExpect(jsonPath("$.sectionNote.mimeType").value("text/plain")).andReturn().getResponse().getContentAsString(), "$.sectionNote.assetUrl");
        mvc.perform(get(assetUrl).session(session)).andExpect(content().string("memo"));
        // Five: the four numbered notes plus the upload, with the clerk's note deleted; the note
        // posted through the site form is not in this list.
        mvc.perform(get(notes).session(session)).andExpect(jsonPath("$.totalCount").value(5));
    }

    @Test
    void queryAnalyzerShowsSelectRowsRunsDmlAndRefusesAPlainAdmin() throws Exception {
        MockHttpSession session = admin();
        String site = Screens.addedId(mvc, session, "/site/add", "fields[name].value", "Q" + suffix, "fields[siteType].value", "FRONT");
        Screens.addedId(mvc, session, "/site/add", "fields[name].value", "R" + suffix, "fields[siteType].value", "ADMIN");
        // Matching only names that end in the suffix keeps rows of other runs out of the result.
        mvc.perform(post("/query-analyzer").session(session).param("query", "select name, site_type from t_site where name like '%" + suffix + "'"))
                .andExpect(content().string(containsString("<th>SITE_TYPE</th>")))
                .andExpect(content().string(containsString("<td>Q" + suffix + "</td><td>FRONT</td>")))
                .andExpect(content().string(containsString("<td>R" + suffix + "</td><td>ADMIN</td>")));
        mvc.perform(post("/query-analyzer").session(session).param("query", "select name from t_site where site_id = " + site))
                .andExpect(content().string(containsString("<td>Q" + suffix + "</td>")));
        mvc.perform(post("/query-analyzer").session(session).param("query", "update t_site set name = 'Q2" + suffix + "' where site_id = " + site))
                .andExpect(content().string(containsString("result-ok")));
        assertEquals("Q2" + suffix, jdbc.queryForObject("select name from t_site where site_id = " + site, String.class));
        // "selec" is malformed on purpose, to reach the error block.
        mvc.perform(post("/query-analyzer").session(session).param("query", "selec name from t_site"))
                .andExpect(content().string(containsString("class=\"errors\"")));

        MockHttpSession clerk = clerk("PERMISSION_ALL_SITE");
        mvc.perform(get("/query-analyzer").session(clerk)).andExpect(redirectedUrl("/"));
        mvc.perform(post("/query-analyzer").session(clerk).param("query", "delete from t_site where site_id = " + site)).andExpect(redirectedUrl("/"));
        // Still one row, so the clerk's delete was not run.
        assertEquals(1, jdbc.queryForObject("select count(*) from t_site where site_id = " + site, Integer.class));
    }

    @Test
    void cacheNodeEvictSchedulesForOneNodeOrAllAndAnswersJson() throws Exception {
        MockHttpSession session = admin();
        String node = "front" + suffix;
        // The node row is inserted directly; its node_id is the current maximum plus one, or 1
        // when the table is empty.
        jdbc.update("insert into t_cache_node (node_id, created_at, host_name, last_active_at, last_evicted_item_id, node_key, site_type) "
                + "values ((select coalesce(max(n.node_id), 0) + 1 from t_cache_node n), now(), 'front', now(), 0, ?, 'FRONT')", node);
        long nodeId = jdbc.queryForObject("select node_id from t_cache_node where node_key = ?", Long.class, node);
        mvc.perform(get("/cache-node").session(session)).andExpect(content().string(containsString("/cache-node/cache-evict?nodeKey=")));
        mvc.perform(get("/cache-node/" + nodeId).session(session)).andExpect(content().string(containsString("/cache-node/cache-evict?nodeKey=" + node)));
        // The answer is JSON with a message key, not a redirect.
        mvc.perform(get("/cache-node/cache-evict").session(session).param("nodeKey", node))
                .andExpect(jsonPath("$.result").value(true)).andExpect(jsonPath("$.message").value("admin.message.evict.cache.scheduled"));
        assertEquals(1, jdbc.queryForObject("select count(*) from t_cached_item where is_evict_all = true and target_node_key = ?", Integer.class, node));
        // Counted both before and after, since other runs leave all-node rows in the table.
        long all = jdbc.queryForObject("select count(*) from t_cached_item where is_evict_all = true and target_node_key is null", Long.class);
        mvc.perform(get("/cache-node/cache-evict").session(session).param("nodeKey", ""))
                .andExpect(jsonPath("$.result").value(true)).andExpect(jsonPath("$.message").value("admin.message.evict.cache.all.node"));
        assertEquals(all + 1, jdbc.queryForObject("select count(*) from t_cached_item where is_evict_all = true and target_node_key is null", Long.class));

        // another node takes the next ids and queues an eviction first: what this node queues after it is still applied
        cacheControlService.processEvictQueue();
        long next = jdbc.queryForObject("select id_val from t_id_generator where id_name = 'CachedItem'", Long.class);
        // Moves the CachedItem counter 50 ahead, as a node reserving a block of ids would; the row
        // inserted next takes the first id of that block.
        jdbc.update("update t_id_generator set id_val = ? where id_name = 'CachedItem'", next + 50);
        jdbc.update("insert into t_cached_item (cached_item_id, created_at, cache_region, is_evict_all) values (?, now(), 'other', false)", next + 1);
        cacheControlService.processEvictQueue();
        mvc.perform(get("/cache-node/cache-evict").session(session).param("nodeKey", ""));
        // The newest evict-all id belongs to the request just queued, which was drawn from the
        // counter after the jump, so it lies above the other node's row.
        long queued = jdbc.queryForObject("select max(cached_item_id) from t_cached_item where is_evict_all = true", Long.class);
        cacheControlService.processEvictQueue();
        // This JVM's node must record that request as the last item it evicted.
        assertEquals(queued, jdbc.queryForObject("select last_evicted_item_id from t_cache_node where node_key = ?", Long.class,
                CacheControlServiceImpl.getCacheNodeKey()));
    }

    @Test
    void authClientSecretShowsEmptyAndAnUnchangedSaveKeepsIt() throws Exception {
        MockHttpSession session = admin();
        String client = Screens.addedId(mvc, session, "/auth-client/add", "fields[clientId].value", "app" + suffix, "fields[clientSecret].value", "s3cret-" + suffix);
        String hash = jdbc.queryForObject("select client_secret from t_auth_client_detail where client_detail_id = " + client, String.class);
        mvc.perform(get("/auth-client/" + client).session(session)).andExpect(content().string(not(containsString(hash))))
                .andExpect(content().string(containsString("type=\"password\" id=\"field-clientSecret\" name=\"fields[clientSecret].value\" value=\"\"")));
        mvc.perform(post("/auth-client/" + client).session(session).param("fields[clientId].value", "app" + suffix)
                .param("fields[clientSecret].value", "")).andExpect(redirectedUrl("/auth-client/" + client));
        assertEquals(hash, jdbc.queryForObject("select client_secret from t_auth_client_detail where client_detail_id = " + client, String.class));
    }

    @Test
    void thinScreensHealthAuthUsersPermissionsMessageQueueWebhooksAndThemes() throws Exception {
        // Called before admin(), so the health check answers without a session.
        mvc.perform(get("/health-check")).andExpect(status().isOk()).andExpect(content().string(containsString("OK")));
        MockHttpSession session = admin();

        mvc.perform(get("/auth-user/add").session(session)).andExpect(content().string(containsString("<span>Password</span><span> *</span>")));
        String api = Screens.addedId(mvc, session, "/auth-user/add", "fields[username].value", "api" + suffix, "fields[password].value", "pw-" + suffix, "fields[name].value", "Api");
        Screens.addedId(mvc, session, "/auth-user/add", "fields[username].value", "api2" + suffix, "fields[password].value", "pw2-" + suffix, "fields[name].value", "Api 2");
        String hash = jdbc.queryForObject("select password from t_auth_user where auth_user_id = " + api, String.class);
        // Starts with $2, so the stored password is not the plain pw- text.
        assertTrue(hash.startsWith("$2"));
        mvc.perform(get("/auth-user/" + api).session(session)).andExpect(content().string(not(containsString(hash))));

        // The lowest-id permission tied to an admin section opens without a submit button, while a
        // permission made on the screen can be saved.
        long sectionPermission = jdbc.queryForObject("select min(admin_permission_id) from t_admin_permission where admin_section_id is not null", Long.class);
        mvc.perform(get("/admin-permission/" + sectionPermission).session(session)).andExpect(content().string(not(containsString("submit-button"))));
        String own = Screens.addedId(mvc, session, "/admin-permission/add", "fields[name].value", "PERMISSION_" + suffix, "fields[description].value", "own", "fields[type].value", "READ");
        mvc.perform(get("/admin-permission/" + own).session(session)).andExpect(content().string(containsString("submit-button")));

        String mail = Screens.addedId(mvc, session, "/notification-provider/add", "fields[name].value", "Mail" + suffix, "fields[notificationProviderType].value", "SMTP", "fields[active].value", "true");
        MockHttpServletRequestBuilder activate = post("/notification-provider/" + mail).session(session).param("fields[name].value", "Mail" + suffix)
                .param("fields[notificationProviderType].value", "SMTP").param("fields[active].value", "true");
        // Activating with no host, port or sender fails with a notificationProviderAttrs error;
        // once those are saved with the provider inactive, the same post succeeds and redirects.
        mvc.perform(activate).andExpect(content().string(containsString("notificationProviderAttrs: ")));
        mvc.perform(get("/notification-provider/" + mail).session(session)).andExpect(content().string(containsString("fields[notificationProviderAttrs---host].value")));
        mvc.perform(post("/notification-provider/" + mail).session(session).param("fields[name].value", "Mail" + suffix).param("fields[notificationProviderType].value", "SMTP")
                .param("fields[active].value", "false").param("fields[notificationProviderAttrs---host].value", "smtp.example.com")
                .param("fields[notificationProviderAttrs---port].value", "25").param("fields[notificationProviderAttrs---fromAddress].value", "shop@example.com"));
        mvc.perform(activate).andExpect(redirectedUrl("/notification-provider/" + mail));
        String queue = Screens.addedId(mvc, session, "/notification-queue/add", "fields[notificationType].value", "EMAIL", "fields[recipient].value", suffix + "@example.com",
                "fields[subject].value", "Hello", "fields[content].value", "Shipped", "fields[status].value", "READY");
        String empty = Screens.addedId(mvc, session, "/notification-queue/add", "fields[notificationType].value", "EMAIL", "fields[recipient].value", suffix + "@example.com",
                "fields[subject].value", "Empty", "fields[status].value", "READY");
        mvc.perform(get("/notification-queue/" + queue).session(session)).andExpect(content().string(containsString("/notification-queue/" + queue + "/send")));
        // A message with content is marked SENT; one without content is marked FAILED, and id 0
        // answers result false.
        mvc.perform(post("/notification-queue/" + queue + "/send").session(session)).andExpect(jsonPath("$.result").value(true));
        assertEquals("SENT", jdbc.queryForObject("select status from t_notification_queue where queue_id = " + queue, String.class));
        mvc.perform(post("/notification-queue/" + empty + "/send").session(session));
        assertEquals("FAILED", jdbc.queryForObject("select status from t_notification_queue where queue_id = " + empty, String.class));
        mvc.perform(post("/notification-queue/0/send").session(session)).andExpect(jsonPath("$.result").value(false));

        mvc.perform(get("/webhook/add").session(session)).andExpect(content().string(containsString("<option value=\"INQUIRY_REPLY\">")));
        Screens.addedId(mvc, session, "/webhook/add", "fields[name].value", "W" + suffix, "fields[url].value", "https://hooks.example.com/w", "fields[webhookEndpointType].value", "INQUIRY_REPLY");

        String theme = Screens.addedId(mvc, session, "/theme/add", "fields[name].value", "T" + suffix);
        // A theme's upload screen links to the download of its template archive.
        mvc.perform(get("/theme/upload-template-archive").session(session).param("id", theme))
                .andExpect(content().string(containsString("/theme/download-template-archive?id=" + theme)));
    }

    @Test
    void lookupScreensLeaveOutTheOwningRecordAndTheOtherSiteType() throws Exception {
        MockHttpSession session = admin();
        String front = Screens.addedId(mvc, session, "/site/add", "fields[name].value", "LF" + suffix, "fields[siteType].value", "FRONT");
        String back = Screens.addedId(mvc, session, "/site/add", "fields[name].value", "LA" + suffix, "fields[siteType].value", "ADMIN");
        String share = Screens.addedId(mvc, session, "/site-share/add", "fields[title].value", "S" + suffix, "fields[shareType].value", "FACEBOOK");
        assertEquals(List.of(front), lookup(session, "/site-share/" + share + "/site/select?customCriteria=FRONT_SITE_ONLY"));
        assertEquals(List.of(back), lookup(session, "/site-share/" + share + "/site/select?customCriteria=ADMIN_SITE_ONLY"));
        assertEquals(List.of(front, back), lookup(session, "/site-share/" + share + "/site/select?customCriteria=OTHER"));

        String top = Screens.addedId(mvc, session, "/menu/add", "fields[name].value", "LM" + suffix);
        String own = Screens.addedId(mvc, session, "/menu/add", "fields[name].value", "LM" + suffix);
        assertEquals(List.of(top), lookup(session, "/menu/" + own + "/parentMenu/select?customCriteria=NOT_SELF_REFERENCE"));
        assertEquals(List.of(top, own), lookup(session, "/menu/" + own + "/parentMenu/select"));
        mvc.perform(get("/menu/" + own + "/name/select").session(session)).andExpect(status().isNotFound());
    }

    /** ids of the records of this test (named "..." + suffix) that the lookup screen offers */
    private List<String> lookup(MockHttpSession session, String url) throws Exception {
        // The name parameter, set to the suffix, limits rows to this test's records; the ids are
        // sorted numerically so they can be compared with the expected lists, which are written in
        // creation order.
        String html = mvc.perform(get(url).param("name", suffix).session(session)).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        return Pattern.compile("data-rowid=\"(\\d+)\"").matcher(html).results().map(m -> m.group(1))
                .sorted(Comparator.comparingLong(Long::valueOf)).collect(Collectors.toList());
    }

    /** a plain admin "clk..." made on the admin-user screen with a role (made on its screen) holding the permission, logged in */
    private MockHttpSession clerk(String permission) throws Exception {
        MockHttpSession session = admin();
        // The login is derived from the suffix, so each test calls this at most once.
        String login = "clk" + suffix;
        String role = Screens.addedId(mvc, session, "/admin-role/add", "fields[name].value", "ROLE_" + login);
        // Grants the role the permission by posting the permission's id, looked up by its name.
        mvc.perform(post("/admin-role/" + role).session(session).param("fields[allPermissions].value",
                jdbc.queryForObject("select admin_permission_id from t_admin_permission where name = ?", String.class, permission)));
        Screens.addedId(mvc, session, "/admin-user/add", "fields[name].value", "Clerk", "fields[login].value", login, "fields[email].value", login + "@example.com",
                "fields[password].value", "Secret123!", "fields[allRoles].value", role);
        // Returns a new logged-in session for the clerk.
        return Screens.login(mvc, login);
    }

    private MockHttpSession admin() throws Exception {
        // Registers only on the first call for this instance; later calls just log in again and
        // return a new session.
        if (!registered) {
            Screens.register(mvc, "fw" + suffix).andExpect(redirectedUrl("/login"));
            registered = true;
        }
        return Screens.login(mvc, "fw" + suffix);
    }
}
