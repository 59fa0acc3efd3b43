/*
 * Spring configuration that supplies the admin module's beans. It exposes every autowired rule
 * builder field service as a named list, which a late-stage merge post-processor joins into the
 * "blRuleBuilderFieldServices" bean. It contributes message bundle base names and builds a default
 * persistence handler filter from a class-name list that starts empty. It also maps the sandbox,
 * stage and production target modes to one entity manager, and supplies a BCrypt password encoder
 * and the admin cache config location.
 */
package io.lanrara.framework.admin;

import com.google.common.collect.ImmutableMap;

import io.lanrara.common.extensibility.context.merge.MergeBean;
import io.lanrara.common.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.common.extensibility.context.merge.LateStageMergeBeanPostProcessor;
import org.dalnovan.common.persistence.TargetModeType;
import org.dalnovan.openadmin.server.security.service.RowLevelSecurityProvider;
import org.dalnovan.openadmin.server.service.handler.CustomPersistenceHandlerFilter;
import org.dalnovan.openadmin.server.service.handler.DefaultCustomPersistenceHandlerFilter;
import org.dalnovan.openadmin.web.rulebuilder.service.RuleBuilderFieldService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Component;

@Component
public class FrameworkAdminSettings {

    /**
     * The single entity manager for the "rcm" unit, which blTargetEntityManagers reuses for every
     * target mode.
     */
    @PersistenceContext(unitName = "rcm")
    protected EntityManager em;

    /**
     * Gathers every RuleBuilderFieldService in the context into one bean, so the post-processor
     * below can find it by name.
     */
    @Bean
    public List<RuleBuilderFieldService> mergedRuleBuilderFieldServices(
            @Autowired List<RuleBuilderFieldService> ruleBuilderFieldServices) {
        return ruleBuilderFieldServices;
    }

    @Bean
    public LateStageMergeBeanPostProcessor mergeRuleBuilderFieldServices() {
        // The source and target refs are bean names, so renaming either bean method breaks this
        // merge without a compile error.
        LateStageMergeBeanPostProcessor processor =
                new LateStageMergeBeanPostProcessor();
        processor.setSourceRef("mergedRuleBuilderFieldServices");
        processor.setPosition(0);
        processor.setOrder(0);
        processor.setTargetRef("blRuleBuilderFieldServices");
        return processor;
    }

    /**
     * Each entry is a classpath base name with no locale suffix or file extension.
     */
    @MergeBean(targetRef="blMessageSourceBaseNames")
    public List<String> blMessageSourceBaseNamesCoreAdmin() {
        return CollectionUtil.list(
                "classpath:/messages/CustomerCareMessages",
                "classpath:/messages/MerchandisingMessages",
                "classpath:/messages/PromotionMessages",
                "classpath:/messages/RuleMessages",
                "classpath:/messages/AbstractModuleMessages",
                "classpath:/messages/UtilityMessages",
                "classpath:/messages/GeneratedMessagesEntityCommon",
                "classpath:/messages/GeneratedMessagesEntityFramework",
                "classpath:/messages/GeneratedMessagesEntityOpenAdmin",
                "classpath:/messages/GeneratedMessagesEntityProfile",
                "classpath:/messages/OpenAdminMessages",
                "classpath:/messages/OpenAdminJavascriptMessages",
                "classpath:/messages/LanraraAdminMessages",
                "classpath:/messages/EnumTypesMessages"
        );
    }

    @Bean
    public List<String> blCustomPersistenceHandlerFilterClassnames(){
        // Starts empty and mutable, so unless entries are added the default filter gets an empty
        // class-name list.
        return new ArrayList<>();
    }

    @Bean
    public CustomPersistenceHandlerFilter blDefaultCustomPersistenceHandlerFilter(
            @Autowired List<String> blCustomPersistenceHandlerFilterClassnames
    ){
        // Spring injects the class-name list bean defined above, and the filter is given that
        // list.
        DefaultCustomPersistenceHandlerFilter filter = new DefaultCustomPersistenceHandlerFilter();
        filter.setFilterCustomPersistenceHandlerClassnames(blCustomPersistenceHandlerFilterClassnames);
        return filter;
    }


    @Bean
    public List<CustomPersistenceHandlerFilter> blCustomPersistenceHandlerFilters(
            @Autowired
            CustomPersistenceHandlerFilter blDefaultCustomPersistenceHandlerFilter
    ){
        // A mutable list whose only element is the default filter.
        List<CustomPersistenceHandlerFilter> filters = new ArrayList<>();
        filters.add(blDefaultCustomPersistenceHandlerFilter);
        return filters;
    }

    @Bean
    public List<RowLevelSecurityProvider> blRowLevelSecurityProviders(){
        // Starts as an empty mutable list of row level security providers.
        return new ArrayList<>();
    }


    @Bean
    public Map<String,EntityManager> blTargetEntityManagers(){
        // ImmutableMap.of throws on duplicate keys, so the three getType() values must differ; all
        // three keys map to the same em.
        return ImmutableMap.of(
                TargetModeType.SANDBOX.getType(), em,
                TargetModeType.STAGE.getType(), em,
                TargetModeType.PRODUCTION.getType(), em
        );
    }

    @Bean
    public PasswordEncoder blAdminPasswordEncoder() {
        // The 10 is BCrypt's log2 cost, so each hash runs 2^10 = 1024 rounds, and raising it by
        // one doubles hashing time.
        PasswordEncoder encoder = new BCryptPasswordEncoder(10);
        return encoder;
    }

    @Bean("blMergedCacheConfigLocations")
    public List<String> blMergedCacheConfigLocations(){
        // Arrays.asList returns a fixed-size list, so add or remove on this bean throws, while set
        // still works.
        return Arrays.asList(
                "classpath:ehcache-admin-config.xml"
        );
    }

}
