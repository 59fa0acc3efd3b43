/*
 * Integration tests that drive the admin CMS and upload screens through MockMvc and then check the
 * results in the database through JdbcTemplate. Each test logs in its own admin and creates a
 * theme, product or SKUs whose names and URLs end with a per-instance suffix, so runs against a
 * shared test database do not collide. In-memory zip archives are built with zip() and sent as
 * multipart uploads. Stored template source, static asset rows, media URLs and flash keys are then
 * compared with exact expected strings.
 */
package io.lanrara.admin.app;

import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.flash;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;

/**
 * CMS and uploads: theme archive upload/download and the theme delete guard, zip uploads of assets and product images,
 * and the cms persistence handlers on their screens.
 */
@SpringBootTest(properties = "DB_NAME=${TEST_DB_NAME:lanrara_test}")
@AutoConfigureMockMvc
class AdminCmsTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * System.nanoTime in base 36. JUnit 5 creates a new instance per test method by default, so
     * each test gets its own suffix, and every unique name, alias, URL and SKU model below is
     * built from it.
     */
    private final String suffix = Long.toString(System.nanoTime(), 36);

    @Test
    void themeUploadRewritesAssetUrlsBacksUpDownloadsAndRefusesDeletingAMappedTheme() throws Exception {
        MockHttpSession session = admin("th");
        String theme = added(session, "/theme/add", "fields[name].value", "T" + suffix, "fields[alias].value", "t" + suffix,
                "fields[path].value", "/t" + suffix);
        mvc.perform(get("/theme/" + theme).session(session)).andExpect(content().string(containsString("href=\"/theme/upload-template-archive?id=" + theme + "\"")));
        // The expected markup includes a newline and eight spaces of indentation, so any change to
        // the template's whitespace breaks this match.
        mvc.perform(get("/theme/upload-template-archive?id=" + theme).session(session))
                .andExpect(content().string(containsString("action=\"/theme/upload-template-archive\">\n        <input type=\"hidden\" name=\"id\" value=\"" + theme + "\"/>")));
        byte[] zip = zip("config.json", "{\"name\":\"Blue" + suffix + "\",\"attributes\":{\"color\":\"blue\"}}",
                "layout/main.html", "<html><body><img src=\"img/logo.png\"></body></html>", "img/logo.png", "PNG");
        for (int i = 0; i < 2; i++) {
            mvc.perform(multipart("/theme/upload-template-archive").file(new MockMultipartFile("file", "t.zip", null, zip))
                    .param("id", theme).session(session)).andExpect(content().string(containsString("upload.successful")));
        }
        // Built as /cmsstatic/theme/{alias}/asset/ followed by the entry's path inside the zip.
        String url = "/cmsstatic/theme/t" + suffix + "/asset/img/logo.png";
        // The relative src becomes a blc:src expression pointing at the stored asset URL. The
        // trailing newline is trimmed in SQL before the exact comparison.
        assertEquals("<html><body><img blc:src=\"@{" + url + "}\"></body></html>", jdbc.queryForObject(
                "select trim(trailing '\\n' from source_code) from t_theme_template where theme_id = ?", String.class, theme));
        // The stored asset is served back with exactly the three bytes written into the zip.
        mvc.perform(get(url).session(session)).andExpect(content().string("PNG"));
        // The uploaded archive itself is kept as one admin-only static asset at
        // /theme/{id}/{config name}.zip.
        assertEquals(1, count("select count(*) from blc_static_asset where full_url = ? and admin_only = 1", "/theme/" + theme + "/Blue" + suffix + ".zip"));

        MvcResult archive = mvc.perform(get("/theme/download-template-archive").param("id", theme).session(session))
                .andExpect(header().string("Content-Disposition", containsString("filename=Blue" + suffix + ".zip"))).andReturn();
        // Set equality ignores entry order. config.json is not among the downloaded entries.
        assertEquals(Set.of("layout/main.html", "img/logo.png"), entries(archive.getResponse().getContentAsByteArray()));

        // Mapping a front site to the theme is what the delete below must refuse on.
        added(session, "/site/add", "fields[name].value", "S" + suffix, "fields[theme].value", theme, "fields[siteType].value", "FRONT");
        mvc.perform(post("/theme/" + theme + "/delete").session(session))
                .andExpect(flash().attribute("headerFlashError", "admin.message.error.theme.has.mapped"));
    }

    @Test
    void templateAddedOnTheThemeFormRenewsTheThemeDate() throws Exception {
        MockHttpSession session = admin("tt");
        String theme = added(session, "/theme/add", "fields[name].value", "T" + suffix, "fields[alias].value", "tt" + suffix);
        mvc.perform(get("/theme/" + theme).session(session)).andExpect(content().string(containsString("href=\"/theme/" + theme + "/themeTemplates/add\"")));
        mvc.perform(get("/theme/" + theme + "/themeTemplates/add").session(session))
                .andExpect(content().string(containsString("<input type=\"hidden\" name=\"fields[theme].value\" value=\"" + theme + "\"/>")));
        // queryForObject with Object.class yields null for a NULL column, so this confirms a new
        // theme has no update date yet.
        assertNull(jdbc.queryForObject("select last_updated_at from t_theme_ext where theme_id = ?", Object.class, theme));
        // Only a redirect is checked here. The date check on the next line shows that the template
        // save touched the parent theme.
        mvc.perform(post("/theme/" + theme + "/themeTemplates/add").session(session).param("fields[templatePath].value", "layout/main")
                .param("fields[theme].value", theme)).andExpect(status().is3xxRedirection());
        assertNotNull(jdbc.queryForObject("select last_updated_at from t_theme_ext where theme_id = ?", Object.class, theme));
    }

    @Test
    void assetAndProductImageZipsAreStoredAndANonZipIsRefused() throws Exception {
        MockHttpSession session = admin("up");
        byte[] zip = zip("icons/home.png", "HOME", "page.html", "<p/>", "primary.png", "MAIN");
        mvc.perform(multipart("/assets/upload-multiple").file(new MockMultipartFile("file", "a.zip", null, zip))
                .param("assetPrefix", "/a" + suffix).session(session)).andExpect(jsonPath("$.detailMessage", containsString("2")));
        mvc.perform(get("/cmsstatic/a" + suffix + "/icons/home.png").session(session)).andExpect(content().string("HOME"));
        assertEquals(0, count("select count(*) from blc_static_asset where full_url = ?", "/a" + suffix + "/page.html"));
        // Bytes that are not a zip, sent without an asset prefix, give a server error rather than
        // a validation message.
        mvc.perform(multipart("/assets/upload-multiple").file(new MockMultipartFile("file", "a.zip", null, "no zip".getBytes()))
                .session(session)).andExpect(status().isInternalServerError());

        String product = added(session, "/product/add", "fields[defaultSku.name].value", "Mug", "fields[defaultSku.model].value", "M" + suffix,
                "fields[url].value", "/p/" + suffix);
        // Reuses the same three-entry zip as product images for the product's default SKU.
        mvc.perform(multipart("/product/" + product + "/upload-images").file(new MockMultipartFile("file", "p.zip", null, zip))
                .session(session)).andExpect(status().isOk());
        // primary.png is mapped under the key 'primary' on the default SKU. Its URL is built from
        // the SKU model followed by "_1".
        assertEquals("/cmsstatic/product/M" + suffix + "_1/asset/primary.png", jdbc.queryForObject("select m.url from blc_sku_media_map x "
                + "join blc_media m on m.media_id = x.media_id where x.map_key = 'primary' and x.sku_id = ?", String.class, sku("M" + suffix)));
        // Other entries keep their folder path under the same product prefix and are stored as
        // static assets.
        assertEquals(1, count("select count(*) from blc_static_asset where full_url = ?", "/product/M" + suffix + "_1/asset/icons/home.png"));
    }

    @Test
    void additionalSkuTakesTheDefaultTypesAndAnOrderedOneIsNotRemoved() throws Exception {
        MockHttpSession session = admin("sk");
        String product = added(session, "/product/add", "fields[defaultSku.name].value", "Mug", "fields[defaultSku.model].value", "D" + suffix,
                "fields[defaultSku.fulfillmentType].value", "PHYSICAL_SHIP", "fields[defaultSku.inventoryType].value", "CHECK_QUANTITY",
                "fields[url].value", "/s/" + suffix);
        // Additional SKUs get only a name and a model. Their responses are not checked; the
        // database assertions below carry the test.
        for (String model : new String[] {"A" + suffix, "B" + suffix}) {
            mvc.perform(post("/product/" + product + "/additionalSkus/add").session(session).param("fields[name].value", model)
                    .param("fields[model].value", model));
        }
        assertEquals("PHYSICAL_SHIP CHECK_QUANTITY", jdbc.queryForObject(
                "select concat(fulfillment_type, ' ', inventory_type) from blc_sku where model = ?", String.class, "A" + suffix));
        // An order item is inserted straight into the table so that SKU A counts as ordered.
        jdbc.update("insert into blc_order_item (name, quantity, sku_id) values ('Mug', 1, ?)", sku("A" + suffix));
        mvc.perform(post("/product/" + product + "/additionalSkus/" + sku("A" + suffix) + "/delete").session(session))
                .andExpect(flash().attribute("headerFlash", "delete.unsuccessful"));
        mvc.perform(post("/product/" + product + "/additionalSkus/" + sku("B" + suffix) + "/delete").session(session))
                .andExpect(flash().attribute("headerFlash", "delete.successful"));
        assertEquals(1, count("select count(*) from blc_sku where model in (?, ?)", "A" + suffix, "B" + suffix));
    }

    /**
     * queryForObject throws when the model matches no row or more than one. The suffix keeps each
     * model unique per test.
     */
    private String sku(String model) {
        return jdbc.queryForObject("select sku_id from blc_sku where model = ?", String.class, model);
    }

    private int count(String query, Object... args) {
        return jdbc.queryForObject(query, Integer.class, args);
    }

    /**
     * Takes alternating entry names and contents. An odd number of arguments fails with an index
     * error on the missing content. Closing the stream in try-with-resources writes the zip's
     * central directory, so toByteArray must come after the block.
     */
    static byte[] zip(String... namesAndContents) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndContents[i]));
                zip.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Collects entry names only. Duplicate names collapse into one element.
     */
    private static Set<String> entries(byte[] zip) throws Exception {
        Set<String> names = new HashSet<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // getNextEntry returns null after the last entry, which ends the loop.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                names.add(entry.getName());
            }
        }
        return names;
    }

    /**
     * The admin username is the given prefix followed by this test's suffix.
     */
    private MockHttpSession admin(String prefix) throws Exception {
        return Screens.admin(mvc, prefix + suffix);
    }

    /**
     * Returns the id of the record created by posting the field name/value pairs to url.
     */
    private String added(MockHttpSession session, String url, String... fields) throws Exception {
        return Screens.addedId(mvc, session, url, fields);
    }
}
