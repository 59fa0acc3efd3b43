package io.lanrara.admin.app;

import javax.persistence.EntityManagerFactory;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.autoconfigure.orm.jpa.EntityManagerFactoryBuilderCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.orm.jpa.JpaTransactionManager;

/**
 * The start of the admin program: creates and wires the classes of every module (io.lanrara and the
 * org.dalnovan host stand-in) and serves the admin on localhost.
 */
@SpringBootApplication(scanBasePackages = {"io.lanrara", "org.dalnovan"})
@EntityScan({"io.lanrara", "org.dalnovan"})
public class AdminApplication {

    public static void main(String[] args) {
        SpringApplication.run(AdminApplication.class, args);
    }

    /** the persistence unit is named "rcm", as the code asks for it */
    @Bean
    public EntityManagerFactoryBuilderCustomizer rcmPersistenceUnit() {
        return builder -> builder.setPersistenceUnitPostProcessors(unit -> unit.setPersistenceUnitName("rcm"));
    }

    /** the code's transactions name their manager "rcmTransactionManager" */
    @Bean(name = {"transactionManager", "rcmTransactionManager"})
    public JpaTransactionManager transactionManager(EntityManagerFactory entityManagerFactory) {
        return new JpaTransactionManager(entityManagerFactory);
    }
}
