/*
 * Boots the full context against the database named by TEST_DB_NAME, falling back to lanrara_test.
 * It then checks that the persistence unit got the name "rcm" from the application's customizer,
 * and that the connected server is MariaDB.
 */
package io.lanrara.admin.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;

/**
 * The start: the program's context comes up on the local MariaDB with the persistence unit the code asks for.
 */
@SpringBootTest(properties = "DB_NAME=${TEST_DB_NAME:lanrara_test}")
@AutoConfigureMockMvc
class AdminApplicationTest {

    /**
     * This injection by unit name only resolves if the unit really is called rcm.
     */
    @PersistenceContext(unitName = "rcm")
    private EntityManager entityManager;

    @Autowired
    private LocalContainerEntityManagerFactoryBean entityManagerFactory;

    @Test
    void startsOnMariaDbWithPersistenceUnitRcm() {
        assertEquals("rcm", entityManagerFactory.getPersistenceUnitName());
        Object version = entityManager.createNativeQuery("SELECT VERSION()").getSingleResult();
        // The raw version string doubles as the failure message, so a wrong server shows what was
        // connected.
        assertTrue(String.valueOf(version).contains("MariaDB"), String.valueOf(version));
    }
}
