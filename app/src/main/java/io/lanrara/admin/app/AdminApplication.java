package io.lanrara.admin.app;

import javax.sql.DataSource;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.orm.jpa.EntityManagerFactoryBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;

/**
 * The start of the admin program: creates and wires the classes of every module (io.lanrara and the
 * org.dalnovan host stand-in) and serves the admin on localhost.
 */
@SpringBootApplication(scanBasePackages = {"io.lanrara", "org.dalnovan"})
public class AdminApplication {

    public static void main(String[] args) {
        SpringApplication.run(AdminApplication.class, args);
    }

    /** the persistence unit is named "rcm", as the code asks for it; its entities are those of every module */
    @Bean
    public LocalContainerEntityManagerFactoryBean entityManagerFactory(EntityManagerFactoryBuilder builder, DataSource dataSource) {
        return builder.dataSource(dataSource).packages("io.lanrara", "org.dalnovan").persistenceUnit("rcm").build();
    }
}
