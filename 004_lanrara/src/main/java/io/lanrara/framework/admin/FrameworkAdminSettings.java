/*
 * Spring component that wires admin extension points: it re-exposes injected lists of metadata
 * providers, rule-builder field services and field persistence providers as named beans, and
 * supplies empty defaults for persistence handler filter class names and row-level security
 * providers. It also contributes message bundle base names and one cache config location. A
 * late-stage merge post-processor copies the rule-builder services into the target list bean. All
 * three target modes share the one EntityManager of the "rcm" unit. A nested property source
 * points shared classpath property loading at an admin folder.
 */
package io.lanrara.framework.admin;

import com.google.common.collect.ImmutableMap;

import io.lanrara.common.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.common.config.FrameworkCommonClasspathPropertySource;
import org.dalnovan.common.extensibility.context.merge.LateStageMergeBeanPostProcessor;
import org.dalnovan.common.extensibility.context.merge.Merge;
import org.dalnovan.common.persistence.TargetModeType;
import org.dalnovan.openadmin.server.dao.provider.metadata.FieldMetadataProvider;
import org.dalnovan.openadmin.server.security.service.RowLevelSecurityProvider;
import org.dalnovan.openadmin.server.service.handler.CustomPersistenceHandler;
import org.dalnovan.openadmin.server.service.handler.CustomPersistenceHandlerFilter;
import org.dalnovan.openadmin.server.service.handler.DefaultCustomPersistenceHandlerFilter;
import org.dalnovan.openadmin.server.service.persistence.module.provider.FieldPersistenceProvider;
import org.dalnovan.openadmin.web.rulebuilder.service.RuleBuilderFieldService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component
public class FrameworkAdminSettings {

    @Autowired
    protected List<FieldMetadataProvider> fieldMetadataProviders;

    @Autowired
    protected List<RuleBuilderFieldService> ruleBuilderFieldServices;

    @Autowired
    protected List<CustomPersistenceHandler> customPersistenceHandlers;

    @Autowired
    protected List<FieldPersistenceProvider> fieldPersistenceProviders;

    /**
     * Injected as a container-managed EntityManager for the "rcm" unit; blTargetEntityManagers
     * hands this one instance out for every target mode.
     */
    @PersistenceContext(unitName = "rcm")
    protected EntityManager em;

    ///////////////////////////////////////////////////////////////////////////
    // RULEBUILDER SEGMENT INTEGRATION
    ///////////////////////////////////////////////////////////////////////////
    @Bean
    public List<RuleBuilderFieldService> mergedRuleBuilderFieldServices() {
        return ruleBuilderFieldServices;
    }

    @Bean
    public LateStageMergeBeanPostProcessor mergeRuleBuilderFieldServices() {
        // The sourceRef string below must match the name of the @Bean method above, since the
        // processor is told the source only by that name; targetRef names the list bean that
        // receives the merged services.
        LateStageMergeBeanPostProcessor processor = new LateStageMergeBeanPostProcessor();
        processor.setSourceRef("mergedRuleBuilderFieldServices");
        processor.setPosition(0);
        processor.setOrder(0);
        processor.setTargetRef("blRuleBuilderFieldServices");
        return processor;
    }

    ///////////////////////////////////////////////////////////////////////////
    // CUSTOM PERSISTENCE HANDLERS SEGMENT INTEGRATION
    ///////////////////////////////////////////////////////////////////////////

    @Merge(targetRef = "blMessageSourceBaseNames")
    public List<String> blMessageSourceBaseNamesCoreAdmin() {
        // The returned names are merged into the bean named blMessageSourceBaseNames instead of
        // forming a bean of their own.
        return CollectionUtil.list
                (
                        "classpath:/messages/CustomerCareMessages"
                        , "classpath:/messages/MerchandisingMessages"
                        , "classpath:/messages/PromotionMessages"
                        , "classpath:/messages/RuleMessages"
                        , "classpath:/messages/AbstractModuleMessages"
                        , "classpath:/messages/UtilityMessages"
                        , "classpath:/messages/GeneratedMessagesEntityCommon"
                        , "classpath:/messages/GeneratedMessagesEntityFramework"
                        , "classpath:/messages/GeneratedMessagesEntityOpenAdmin"
                        , "classpath:/messages/GeneratedMessagesEntityProfile"
                        , "classpath:/messages/OpenAdminMessages"
                        , "classpath:/messages/OpenAdminJavascriptMessages"
                        , "classpath:/messages/LanraraAdminMessages"
                        , "classpath:/messages/EnumTypesMessages"
                );
    }

    @Bean
    public List<String> blCustomPersistenceHandlerFilterClassnames() {
        return new ArrayList<>();
    }

    @Bean
    public CustomPersistenceHandlerFilter blDefaultCustomPersistenceHandlerFilter() {
        DefaultCustomPersistenceHandlerFilter filter = new DefaultCustomPersistenceHandlerFilter();
        // In a plain @Component, as opposed to a @Configuration class, this is an ordinary method
        // call, so the filter gets a fresh empty list rather than the registered bean instance.
        filter.setFilterCustomPersistenceHandlerClassnames(blCustomPersistenceHandlerFilterClassnames());
        return filter;
    }

    public List<CustomPersistenceHandlerFilter> blCustomPersistenceHandlerFilters() {
        // Each call builds a new one-element list around a newly built default filter.
        List<CustomPersistenceHandlerFilter> filters = new ArrayList<>();
        filters.add(blDefaultCustomPersistenceHandlerFilter());
        return filters;
    }
    @Bean
    public List<FieldPersistenceProvider> blFieldPersistenceProviders() {
        return fieldPersistenceProviders;
    }

    @Bean
    public List<RowLevelSecurityProvider> blRowLevelSecurityProviders() {
        return new ArrayList<>();
    }

    ///////////////////////////////////////////////////////////////////////////
    // ENTITY MANAGER SEGMENT OVERRIDE.
    ///////////////////////////////////////////////////////////////////////////
    @Bean
    public Map<String, EntityManager> blTargetEntityManagers() {
        // Every target mode string maps to the same EntityManager, so sandbox, stage and
        // production all read and write through the "rcm" unit; ImmutableMap.of throws
        // IllegalArgumentException if two type strings are equal and rejects a null value.
        return ImmutableMap.of(TargetModeType.SANDBOX.getType(), em, TargetModeType.STAGE.getType(), em, TargetModeType.PRODUCTION.getType(), em);
    }

    @Bean("blMergedCacheConfigLocations")
    public List<String> blMergedCacheConfigLocations() {
        // Arrays.asList gives a fixed-size list, so any consumer that tries to add a location to
        // this bean gets UnsupportedOperationException.
        return Arrays.asList
                (
                        "classpath:ehcache-admin-config.xml"
                );
    }

    /**
     * Spring's ordering sorts lower values first, so -30000 places this source ahead of property
     * sources with higher order values.
     */
    @Order(-30000)
    public static class FrameworkPropertySource implements FrameworkCommonClasspathPropertySource {
        /**
         * @return classpath folder holding the admin property files
         */
        @Override
        public String getClasspathFolder() {
            return "config/bc/admin/";
        }
    }

}
