package io.lanrara.admin.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.flash;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrlPattern;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Product save/remove hooks: a saved product's name becomes a popular word and its indexable status is recorded;
 * removing an ordered product is refused, removing another one is done.
 */
@SpringBootTest(properties = "DB_NAME=${TEST_DB_NAME:lanrara_test}")
@AutoConfigureMockMvc
class AdminCatalogTest {

    @Autowired
    private MockMvc mvc;

    @PersistenceContext(unitName = "rcm")
    private EntityManager em;

    @Autowired
    @Qualifier("rcmTransactionManager")
    private PlatformTransactionManager transactionManager;

    private final String suffix = Long.toString(System.nanoTime(), 36);

    @Test
    void productHooksRecordWordsAndStatusAndRefuseRemovingAnOrderedProduct() throws Exception {
        MockHttpSession session = new MockHttpSession();
        mvc.perform(post("/register").param("username", "cat" + suffix).param("password", "Secret123!")
                .param("name", "cat").param("email", "cat" + suffix + "@example.com").param("phoneNumber", "01012345678"));
        mvc.perform(post("/login").session(session).param("username", "cat" + suffix).param("password", "Secret123!"));
        long ordered = addProduct(session, "Mug" + suffix);
        long plain = addProduct(session, "Bowl" + suffix);
        assertEquals(2L, sql("select count(*) from t_popular_word where word in ('Mug" + suffix + "', 'Bowl" + suffix + "')"));
        assertEquals(1L, sql("select count(*) from t_indexable_status where status_type = 'CREATED' and target_id = " + ordered));
        new TransactionTemplate(transactionManager).executeWithoutResult(s -> em.createNativeQuery(
                "insert into blc_order_item (name, quantity, sku_id) select 'Mug', 1, default_sku_id from blc_product where product_id = " + ordered)
                .executeUpdate());
        mvc.perform(post("/product/" + ordered + "/delete").session(session).param("fields[id].value", "" + ordered))
                .andExpect(redirectedUrl("/product/" + ordered))
                .andExpect(flash().attribute("headerFlashError", "admin.message.error.product.has.ordered"));
        mvc.perform(post("/product/" + plain + "/delete").session(session).param("fields[id].value", "" + plain))
                .andExpect(redirectedUrl("/product"));
        assertEquals(1L, sql("select count(*) from blc_product where product_id in (" + ordered + ", " + plain + ")"));
        assertEquals(1L, sql("select count(*) from t_indexable_status where status_type = 'DELETED' and target_id = " + plain));
    }

    private long addProduct(MockHttpSession session, String name) throws Exception {
        long sku = new TransactionTemplate(transactionManager).execute(s -> {
            em.createNativeQuery("insert into blc_sku (name) values ('" + name + "')").executeUpdate();
            return ((Number) em.createNativeQuery("select last_insert_id()").getSingleResult()).longValue();
        });
        mvc.perform(post("/product/add").session(session).param("fields[defaultSku].value", "" + sku)
                .param("fields[indexable].value", "true").param("fields[url].value", "/p/" + name))
                .andExpect(redirectedUrlPattern("/product/*"));
        return sql("select product_id from blc_product where default_sku_id = " + sku);
    }

    private long sql(String query) {
        return ((Number) em.createNativeQuery(query).getSingleResult()).longValue();
    }
}
