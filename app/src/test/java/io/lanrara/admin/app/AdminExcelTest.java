/*
 * Runs the product section's Excel round trip through MockMvc against the test database. An admin
 * session from Screens adds two products and downloads them as an xlsx workbook. Apache POI edits
 * the workbook in memory: one row is marked for update with a new price, and the other gets an
 * unknown mode. The upload's JSON summary, the stored sku price and the admin's result chat
 * message are then checked with JdbcTemplate. Finally the untouched download and a non-workbook
 * file are uploaded to see how their rows are counted.
 */
package io.lanrara.admin.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;

/**
 * Excel download and upload of the product section: the downloaded rows, changed and uploaded, update the products;
 * a row of an unknown mode is reported, and the result reaches the admin as a chat message.
 */
@SpringBootTest(properties = "DB_NAME=${TEST_DB_NAME:lanrara_test}")
@AutoConfigureMockMvc
class AdminExcelTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * The current nanoTime in base 36 is added to every login, url and model. This keeps the rows
     * of one run apart from rows that earlier runs left in the shared database.
     */
    private final String suffix = Long.toString(System.nanoTime(), 36);

    @Test
    void downloadedProductRowsChangedAndUploadedUpdateTheProductsAndReportABadRow() throws Exception {
        MockHttpSession session = Screens.admin(mvc, "xl" + suffix);
        // Holds the ids of the two products, in the order they were added.
        String[] ids = new String[2];
        for (int i = 0; i < 2; i++) {
            // The url and model must differ per product and per run, so each one carries both the
            // loop index and the suffix.
            String location = mvc.perform(post("/product/add").session(session).param("fields[url].value", "/x" + i + suffix)
                    .param("fields[defaultSku.name].value", "Cup" + i).param("fields[defaultSku.model].value", "X" + i + suffix))
                    .andReturn().getResponse().getRedirectedUrl();
            // The add form answers with a redirect to the new product's page, so the id is the
            // text after the last slash, e.g. "/product/57" gives "57".
            ids[i] = location.substring(location.lastIndexOf('/') + 1);
        }
        // Passing both ids under the repeated "ids" parameter limits the workbook to these two
        // products.
        byte[] download = mvc.perform(get("/product/download-excel").param("ids", ids).session(session)).andReturn().getResponse().getContentAsByteArray();

        Workbook workbook = new XSSFWorkbook(new ByteArrayInputStream(download));
        Sheet sheet = workbook.getSheet("product");
        // Rows 2 and 3 (0-based) hold the two products, and column 1 holds the model. So this
        // asserts that the second product sits in row 3.
        assertEquals("X1" + suffix, sheet.getRow(3).getCell(1).getStringCellValue());
        Row first = sheet.getRow(2);
        // Column 0 carries the row's mode. "U" marks the first product for update, with 12000 in
        // column 3, which is later read back as its sale_price.
        first.createCell(0).setCellValue("U");
        first.createCell(3).setCellValue("12000");
        // "Q" is not a known mode, so this row must come back as the one failed row.
        sheet.getRow(3).createCell(0).setCellValue("Q");
        ByteArrayOutputStream upload = new ByteArrayOutputStream();
        workbook.write(upload);

        // The expected summary is 2 rows with 1 success. The failed row is reported as rowNumber
        // 4, the spreadsheet's 1-based number for row index 3, and its rawData is that row's
        // model.
        mvc.perform(multipart("/product/upload-excel").file(new MockMultipartFile("file", "p.xlsx", null, upload.toByteArray())).session(session))
                .andExpect(jsonPath("$.totalCount").value(2)).andExpect(jsonPath("$.successCount").value(1))
                .andExpect(jsonPath("$.resultMessages[0].rowNumber").value(4))
                .andExpect(jsonPath("$.resultMessages[0].rawData").value("X1" + suffix));
        assertEquals(12000, jdbc.queryForObject("select sale_price from blc_sku where model = ?", Integer.class, "X0" + suffix));
        // The subquery resolves the admin by login, so the message must belong to the uploading
        // admin. The like pattern only fixes how the message starts.
        assertEquals(1, jdbc.queryForObject("select count(*) from t_admin_chat_message where title = 'PRODUCT Excel upload result' "
                + "and message like 'Total Count : 2, Success Count : 1%' and admin_user_id = (select admin_user_id from t_admin_user where login = ?)",
                Integer.class, "xl" + suffix));

        // The original download bytes are sent again, without the edited mode cells. Both rows are
        // counted and none fails.
        mvc.perform(multipart("/product/upload-excel").file(new MockMultipartFile("file", "p.xlsx", null, download)).session(session))
                .andExpect(jsonPath("$.totalCount").value(2)).andExpect(jsonPath("$.failCount").value(0));
        // Bytes that are not a workbook still get a JSON answer, with one failure counted.
        mvc.perform(multipart("/product/upload-excel").file(new MockMultipartFile("file", "p.xlsx", null, "no xlsx".getBytes())).session(session))
                .andExpect(jsonPath("$.failCount").value(1));
    }
}
