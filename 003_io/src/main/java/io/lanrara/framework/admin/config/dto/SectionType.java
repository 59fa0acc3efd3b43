/*
 * Defines the admin sections as constants, each tying a display order, a name, a URL path, a
 * module and an entity class, and indexes every constant as it is built. Each constructor call
 * registers the new section in three static indexes: the set of section URLs, a list per entity
 * class name, and a per-module map from entity class name to sections. The static lookups read
 * those indexes. getSectionUrlByClass turns an entity class name into the URL segment of its first
 * registered section, and isSectionUrl decides whether a request path targets a section,
 * remembering each answer per raw URL. Because registration runs inside the constructor, the index
 * fields must be initialized before any constant is created.
 */
package io.lanrara.framework.admin.config.dto;

import io.lanrara.cms.entity.domain.CustomEntity;
import io.lanrara.cms.field.domain.CustomField;
import io.lanrara.cms.file.domain.StaticAssetResizeConfig;
import io.lanrara.cms.popup.domain.Popup;
import io.lanrara.cms.redirect.domain.ContentRedirect;
import io.lanrara.cms.snippet.domain.CodeSnippet;
import io.lanrara.cms.snippet.domain.CodeSnippetTemplate;
import io.lanrara.common.auth.domain.AuthClientDetail;
import io.lanrara.common.auth.domain.AuthUser;
import io.lanrara.common.cache.domain.CacheNode;
import io.lanrara.common.chat.domain.ChatRoom;
import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.i18n.domain.MessageProperty;
import io.lanrara.common.jpa.config.persistence.PlatformSessionFactoryBuilderFactory;
import io.lanrara.common.notification.domain.NotificationAutomate;
import io.lanrara.common.notification.domain.NotificationProvider;
import io.lanrara.common.notification.domain.NotificationQueue;
import io.lanrara.common.notification.domain.NotificationTemplate;
import io.lanrara.common.payment.domain.PaymentConfig;
import io.lanrara.common.scheduler.domain.JobInfo;
import io.lanrara.common.scheduler.domain.JobTrigger;
import io.lanrara.common.site.domain.SiteAgreement;
import io.lanrara.common.site.domain.SiteShare;
import io.lanrara.common.site.domain.Theme;
import io.lanrara.common.social.domain.SocialLoginConfig;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.utm.domain.UtmSource;
import io.lanrara.core.catalog.domain.Brand;
import io.lanrara.core.catalog.domain.Guide;
import io.lanrara.core.catalog.domain.ProductReportConfig;
import io.lanrara.core.catalog.domain.ProductSegment;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.fulfillment.domain.DiscriminateFee;
import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.inventory.domain.InventoryAlarm;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.domain.LocationGroup;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.OfferCodeGenerator;
import io.lanrara.core.order.domain.ClaimReason;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.price.domain.DynamicPrice;
import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.domain.ReviewConfig;
import io.lanrara.core.search.domain.PopularWord;
import io.lanrara.core.statistic.domain.OrderSummary;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.InquiryTypeItem;
import io.lanrara.crm.inquiry.domain.ProductInquiry;
import io.lanrara.crm.newsletter.domain.NewsLetter;
import io.lanrara.crm.newsletter.domain.NewsLetterArticle;
import io.lanrara.crm.rank.domain.CustomerRank;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplate;
import io.lanrara.crm.segment.domain.CustomerSegment;
import io.lanrara.event.webhook.domain.Webhook;
import io.lanrara.openadmin.server.security.service.type.ModuleType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.set.UnmodifiableSet;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.cms.field.domain.FieldGroup;
import org.dalnovan.cms.file.domain.StaticAsset;
import org.dalnovan.cms.page.domain.Page;
import org.dalnovan.cms.page.domain.PageTemplate;
import org.dalnovan.cms.url.domain.URLHandler;
import org.dalnovan.common.config.domain.SystemProperty;
import org.dalnovan.common.enumeration.domain.DataDrivenEnumeration;
import org.dalnovan.common.site.domain.Catalog;
import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.util.EfficientLRUMap;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductOption;
import org.dalnovan.core.catalog.domain.SkuFee;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.domain.OrderItemSales;
import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.IndexField;
import org.dalnovan.core.search.domain.SearchFacet;
import org.dalnovan.core.search.redirect.domain.SearchRedirect;
import org.dalnovan.menu.domain.Menu;
import org.dalnovan.openadmin.server.security.domain.AdminPermission;
import org.dalnovan.openadmin.server.security.domain.AdminRole;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.profile.core.domain.Customer;

/**
 * Each constant passes order, name and url to EnumType through super and also keeps its own
 * copies, which the getters at the end of the class return.
 */
public class SectionType extends EnumType<SectionType> {

    /**
     * Prepended by getSectionKey, so PRODUCT yields the key "Section_Product".
     */
    public static final String SECTION_KEY_PREFIX = "Section_";

    /**
     * Holds every section URL with a trailing slash removed; isSectionUrl normalizes a request
     * path the same way before testing membership, and getSectionUrls exposes it read-only.
     */
    private static final Set<String> SECTION_URLS = new HashSet<>();

    /**
     * Per module, maps an entity class name to its sections in declaration order. Static fields
     * initialize in text order, so these indexes must stay above the constants: a constant
     * declared earlier would find them null and throw NullPointerException in its constructor,
     * failing class initialization.
     */
    private static final Map<ModuleType, Map<String, List<SectionType>>> ASSOCIATED_SECTION_TYPES = new EfficientLRUMap(1000);

    /**
     * Keyed by fully qualified entity class name; one class can back several sections, e.g. Credit
     * maps to [CUSTOMER_CREDIT, GIFT_CARD, MILEAGE] in declaration order.
     */
    private static final Map<String, List<SectionType>> CLASS_MAPPING_SECTION_TYPES = new EfficientLRUMap(1000);

    public static final SectionType DASHBOARD = new SectionType(1, "Dashboard", "/dash-board", ModuleType.DASHBOARD, OrderSummary.class);

    /**
     * Order values restart in each module (CATEGORY and SEARCH_FACET are both 100), so an order
     * only ranks a section against others in the same module.
     */
    public static final SectionType CATEGORY = new SectionType(100, "Category", "/category", ModuleType.CATALOG, Category.class);
    public static final SectionType PRODUCT = new SectionType(200, "Product", "/product", ModuleType.CATALOG, Product.class);
    public static final SectionType PRODUCT_OPTION = new SectionType(300, "ProductOption", "/product-options", ModuleType.CATALOG, ProductOption.class);
    public static final SectionType PRODUCT_SEGMENT = new SectionType(400, "ProductSegment", "/product-segment", ModuleType.CATALOG, ProductSegment.class);
    public static final SectionType BRAND = new SectionType(500, "Brand", "/brand", ModuleType.CATALOG, Brand.class);
    public static final SectionType PRODUCT_REVIEW = new SectionType(600, "ProductReview", "/review", ModuleType.CATALOG, Review.class);
    public static final SectionType PRODUCT_REVIEW_CONFIG = new SectionType(700, "ProductReviewConfig", "/review-config", ModuleType.CATALOG, ReviewConfig.class);
    public static final SectionType PRODUCT_INQUIRY = new SectionType(800, "ProductInquiry", "/product-inquiry", ModuleType.CATALOG, ProductInquiry.class);
    public static final SectionType ORDER_ITEM_SALES = new SectionType(900, "OrderItemSales", "/item-sales", ModuleType.CATALOG, OrderItemSales.class);
    public static final SectionType GUIDE = new SectionType(1000, "Guide", "/guide", ModuleType.CATALOG, Guide.class);
    public static final SectionType PRODUCT_REPORT_CONFIG = new SectionType(1100, "ProductReportConfig", "/product-report-config", ModuleType.CATALOG, ProductReportConfig.class);

    public static final SectionType SEARCH_FACET = new SectionType(100, "SearchFacet", "/search-facet", ModuleType.SEARCH, SearchFacet.class);
    public static final SectionType SEARCH_REDIRECT = new SectionType(200, "SearchRedirect", "/search-redirect", ModuleType.SEARCH, SearchRedirect.class);
    public static final SectionType SEARCH_FIELD = new SectionType(300, "SearchField", "/search-field", ModuleType.SEARCH, Field.class);
    public static final SectionType INDEX_FIELD = new SectionType(400, "IndexField", "/index-field", ModuleType.SEARCH, IndexField.class);
    public static final SectionType POPULAR_WORD = new SectionType(500, "PopularWord", "/popular-word", ModuleType.SEARCH, PopularWord.class);

    public static final SectionType LOCATION = new SectionType(100, "Location", "/location", ModuleType.INVENTORY, Location.class);
    public static final SectionType INVENTORY = new SectionType(200, "Inventory", "/inventory", ModuleType.INVENTORY, Inventory.class);
    public static final SectionType INVENTORY_ALARM = new SectionType(300, "InventoryAlarm", "/inventory-alarm", ModuleType.INVENTORY, InventoryAlarm.class);
    public static final SectionType FULFILLMENT_OPTION = new SectionType(400, "FulfillmentOption", "/fulfillment-option", ModuleType.INVENTORY, FulfillmentOption.class);
    public static final SectionType DISCRIMINATE_FEE = new SectionType(500, "DiscriminateFee", "/discriminate-fee", ModuleType.INVENTORY, DiscriminateFee.class);
    public static final SectionType SKU_FEE = new SectionType(600, "SkuFee", "/sku-fee", ModuleType.INVENTORY, SkuFee.class);

    public static final SectionType OFFER = new SectionType(100, "Offer", "/offer", ModuleType.PROMOTION, Offer.class);
    public static final SectionType ASSIGNABLE_OFFER = new SectionType(200, "AssignableOffer", "/assignable-offer", ModuleType.PROMOTION, AssignableOffer.class);
    public static final SectionType OFFER_CODE_GENERATOR = new SectionType(300, "OfferCodeGenerator", "/offer-code-generator", ModuleType.PROMOTION, OfferCodeGenerator.class);
    public static final SectionType DYNAMIC_PRICE = new SectionType(400, "DynamicPrice", "/dynamic-price", ModuleType.PROMOTION, DynamicPrice.class);

    public static final SectionType CUSTOMER = new SectionType(100, "Customer", "/customer", ModuleType.CUSTOMER, Customer.class);
    public static final SectionType CUSTOMER_RANK = new SectionType(200, "CUSTOMER_RANK", "/customer-rank", ModuleType.CUSTOMER, CustomerRank.class);
    public static final SectionType CUSTOMER_SEGMENT = new SectionType(300, "CustomerSegment", "/customer-segment", ModuleType.CUSTOMER, CustomerSegment.class);
    public static final SectionType CUSTOMER_INQUIRY = new SectionType(400, "CustomerInquiry", "/customer-inquiry", ModuleType.CUSTOMER, Inquiry.class);
    public static final SectionType INQUIRY_TYPE = new SectionType(500, "InquiryType", "/inquiry-type", ModuleType.CUSTOMER, InquiryTypeItem.class);
    public static final SectionType REWARD = new SectionType(600, "Reward", "/reward", ModuleType.CUSTOMER, Reward.class);
    public static final SectionType REWARD_TEMPLATE = new SectionType(700, "RewardTemplate", "/reward-template", ModuleType.CUSTOMER, RewardTemplate.class);
    public static final SectionType NEWS_LETTER = new SectionType(800, "NewsLetter", "/news-letter", ModuleType.CUSTOMER, NewsLetter.class);
    public static final SectionType NEWS_LETTER_ARTICLE = new SectionType(900, "NewsLetterArticle", "/news-letter-article", ModuleType.CUSTOMER, NewsLetterArticle.class);

    /**
     * The three credit sections share Credit.class, so getSectionUrlByClass resolves Credit to
     * CUSTOMER_CREDIT, the first declared, giving "customer-credit".
     */
    public static final SectionType CUSTOMER_CREDIT = new SectionType(100, "Credit", "/customer-credit", ModuleType.CREDIT, Credit.class);
    public static final SectionType GIFT_CARD = new SectionType(200, "GiftCard", "/gift-card", ModuleType.CREDIT, Credit.class);
    public static final SectionType MILEAGE = new SectionType(300, "Mileage", "/mileage", ModuleType.CREDIT, Credit.class);

    public static final SectionType ORDER = new SectionType(100, "Order", "/order", ModuleType.ORDER, PlacedOrder.class);
    /**
     * FulfillmentGroup backs SHIPPING, RESERVATION, PICKUP and EXCHANGE_SHIPPING; because SHIPPING
     * is declared first, class lookups return "shipping", and reordering these lines changes that
     * result.
     */
    public static final SectionType SHIPPING = new SectionType(200, "Shipping", "/shipping", ModuleType.ORDER, FulfillmentGroup.class);
    public static final SectionType RESERVATION = new SectionType(300, "Reservation", "/reservation", ModuleType.ORDER, FulfillmentGroup.class);
    public static final SectionType PICKUP = new SectionType(400, "Pickup", "/pickup", ModuleType.ORDER, FulfillmentGroup.class);
    /**
     * ClaimReturn backs RETURN and later EXCHANGE_RETURN, so the class resolves to "return".
     */
    public static final SectionType RETURN = new SectionType(500, "Return", "/return", ModuleType.ORDER, ClaimReturn.class);
    public static final SectionType EXCHANGE = new SectionType(700, "Exchange", "/exchange", ModuleType.ORDER, ExchangeOrder.class);
    public static final SectionType EXCHANGE_RETURN = new SectionType(800, "ExchangeReturn", "/exchange-return", ModuleType.ORDER, ClaimReturn.class);
    public static final SectionType EXCHANGE_SHIPPING = new SectionType(900, "ExchangeShipping", "/exchange-shipping", ModuleType.ORDER, FulfillmentGroup.class);
    public static final SectionType CLAIM_REASON = new SectionType(2000, "ClaimReason", "/claim-reason", ModuleType.ORDER, ClaimReason.class);

    public static final SectionType SITE = new SectionType(100, "Site", "/site", ModuleType.SITE_CONFIG, Site.class);
    public static final SectionType CATALOG = new SectionType(200, "Catalog", "/catalog", ModuleType.SITE_CONFIG, Catalog.class);
    public static final SectionType SITE_SHARE = new SectionType(300, "SiteShare", "/site-share", ModuleType.SITE_CONFIG, SiteShare.class);
    public static final SectionType SHARED_LOCATION = new SectionType(400, "LocationGroup", "/shared-location", ModuleType.SITE_CONFIG, LocationGroup.class);
    public static final SectionType THEME = new SectionType(500, "Theme", "/theme", ModuleType.SITE_CONFIG, Theme.class);
    public static final SectionType SITE_AGREEMENT = new SectionType(600, "SiteAgreement", "/site-agreement", ModuleType.SITE_CONFIG, SiteAgreement.class);

    public static final SectionType MENU = new SectionType(100, "Menu", "/menu", ModuleType.CONTENT, Menu.class);
    public static final SectionType REDIRECT = new SectionType(200, "Redirect", "/redirect", ModuleType.CONTENT, URLHandler.class);
    public static final SectionType PAGE = new SectionType(300, "Page", "/page", ModuleType.CONTENT, Page.class);
    public static final SectionType PAGE_TEMPLATE = new SectionType(400, "PageTemplate", "/page-template", ModuleType.CONTENT, PageTemplate.class);
    public static final SectionType CODE_SNIPPET = new SectionType(500, "CodeSnippet", "/code-snippet", ModuleType.CONTENT, CodeSnippet.class);
    public static final SectionType CODE_SNIPPET_TEMPLATE = new SectionType(600, "CodeSnippetTemplate", "/code-snippet-template", ModuleType.CONTENT, CodeSnippetTemplate.class);
    public static final SectionType DATA_ENUM = new SectionType(800, "DataEnum", "/data-enum", ModuleType.CONTENT, DataDrivenEnumeration.class);
    public static final SectionType FIELD_GROUP = new SectionType(900, "FieldGroup", "/field-group", ModuleType.CONTENT, FieldGroup.class);
    public static final SectionType POPUP = new SectionType(1000, "Popup", "/popup", ModuleType.CONTENT, Popup.class);
    public static final SectionType CONTENT_REDIRECT = new SectionType(1100, "ContentRedirect", "/content-redirect", ModuleType.CONTENT, ContentRedirect.class);
    public static final SectionType CUSTOM_FIELD = new SectionType(1200, "CustomField", "/custom-field", ModuleType.CONTENT, CustomField.class);
    public static final SectionType CUSTOM_ENTITY = new SectionType(1300, "CustomEntity", "/custom-entity", ModuleType.CONTENT, CustomEntity.class);
    public static final SectionType STATIC_ASSET = new SectionType(1400, "StaticAsset", "/assets", ModuleType.CONTENT, StaticAsset.class);

    public static final SectionType SYSTEM_PROPERTY = new SectionType(100, "SystemProperty", "/system-properties", ModuleType.SETTINGS, SystemProperty.class);
    public static final SectionType MESSAGE_PROPERTY = new SectionType(200, "MessageProperty", "/message-properties", ModuleType.SETTINGS, MessageProperty.class);
    public static final SectionType JOB_INFO = new SectionType(300, "JobInfo", "/job-info", ModuleType.SETTINGS, JobInfo.class);
    public static final SectionType JOB_TRIGGER = new SectionType(400, "JobTrigger", "/job-trigger", ModuleType.SETTINGS, JobTrigger.class);
    public static final SectionType NODE = new SectionType(500, "CacheNode", "/cache-node", ModuleType.SETTINGS, CacheNode.class);
    public static final SectionType WEBHOOK = new SectionType(600, "Webhook", "/webhook", ModuleType.SETTINGS, Webhook.class);
    public static final SectionType NOTIFICATION_PROVIDER = new SectionType(700, "NotificationProvider", "/notification-provider", ModuleType.SETTINGS, NotificationProvider.class);
    public static final SectionType NOTIFICATION_TEMPLATE = new SectionType(800, "NotificationTemplate", "/notification-template", ModuleType.SETTINGS, NotificationTemplate.class);
    public static final SectionType NOTIFICATION_QUEUE = new SectionType(900, "NotificationQueue", "/notification-queue", ModuleType.SETTINGS, NotificationQueue.class);
    public static final SectionType NOTIFICATION_AUTOMATE = new SectionType(1000, "NotificationAutomate", "/notification-auto", ModuleType.SETTINGS, NotificationAutomate.class);
    public static final SectionType RESIZE_CONFIG = new SectionType(1100, "StaticAssetResizeConfig", "/resize-config", ModuleType.SETTINGS, StaticAssetResizeConfig.class);
    public static final SectionType PAYMENT_CONFIG = new SectionType(1200, "PaymentConfig", "/payment-config", ModuleType.SETTINGS, PaymentConfig.class);
    public static final SectionType SOCIAL_LOGIN_CONFIG = new SectionType(1300, "SocialLoginConfig", "/social-login-config", ModuleType.SETTINGS, SocialLoginConfig.class);
    public static final SectionType UTM_SOURCE = new SectionType(1400, "UtmSource", "/utm-source", ModuleType.SETTINGS, UtmSource.class);

    public static final SectionType ADMIN_USER = new SectionType(100, "AdminUser", "/admin-user", ModuleType.SECURITY, AdminUser.class);
    public static final SectionType ADMIN_ROLE = new SectionType(200, "AdminRole", "/admin-role", ModuleType.SECURITY, AdminRole.class);
    public static final SectionType ADMIN_PERMISSION = new SectionType(300, "AdminPermission", "/admin-permission", ModuleType.SECURITY, AdminPermission.class);
    public static final SectionType AUTH_CLIENT = new SectionType(400, "AuthClientDetail", "/auth-client", ModuleType.SECURITY, AuthClientDetail.class);
    public static final SectionType AUTH_USER = new SectionType(500, "AuthUser", "/auth-user", ModuleType.SECURITY, AuthUser.class);

    public static final SectionType CHAT = new SectionType(100, "Chat", "/chat", ModuleType.CHAT, ChatRoom.class);

    /**
     * Copies of the constructor arguments, so getters need nothing from EnumType.
     */
    private int order;
    private Class<?> entityClass;
    private String name;
    private String url;
    private ModuleType module;

    /**
     * Registers the new instance in all three static indexes before the constructor returns, so
     * simply loading the class populates every lookup; any new instance created later is added as
     * well.
     */
    public SectionType(int order,
                       String name,
                       String url,
                       ModuleType module,
                       Class<?> entityClass) {
        super(order, name, url);
        // The fields are assigned before registration because setAssociatedSectionType calls
        // getClassName, which reads entityClass. entityClass must be non-null, otherwise getName
        // throws NullPointerException while the constant is built.
        this.order = order;
        this.module = module;
        this.entityClass = entityClass;
        this.name = name;
        this.url = url;
        // 뒤에 슬러시 붙은건 빼고 담아 준다.
        SECTION_URLS.add(StringUtils.endsWith(url, "/")? StringUtils.substringBeforeLast(url, "/") : url);
        // 클래스 매핑 AdminSection 설정
        setClassMappingSectionTypes(entityClass, this);
        // 모듈별 연관 SectionType 설정
        setAssociatedSectionType(module, this);
    }

    /**
     * Fetches the list stored under the entity class name or starts a new one, appends this
     * section, and stores the list back under that name.
     */
    private void setClassMappingSectionTypes(Class entityClass, SectionType sectionType) {
        String className = entityClass.getName();
        List<SectionType> sectionTypes;
        if (CLASS_MAPPING_SECTION_TYPES.containsKey(className)) {
            sectionTypes = CLASS_MAPPING_SECTION_TYPES.get(className);
        } else {
            sectionTypes = new ArrayList<>();
        }
        // Skips the append when the list already holds an element equal to this section.
        if (!sectionTypes.contains(this)) {
            sectionTypes.add(this);
        }
        // Needed for a newly created list; for an existing list it stores the same reference
        // again.
        CLASS_MAPPING_SECTION_TYPES.put(className, sectionTypes);
    }

    /**
     * Two-level insert: an unknown module gets a new inner HashMap and list, and a known module
     * without this class name gets a new list. The section is then appended and both levels are
     * stored back.
     */
    private void setAssociatedSectionType(ModuleType moduleType, SectionType sectionType) {
        Map<String, List<SectionType>> sectionMap;
        List<SectionType> sections;
        if (ASSOCIATED_SECTION_TYPES.containsKey(moduleType)) {
            sectionMap = ASSOCIATED_SECTION_TYPES.get(moduleType);
            // Example: when PICKUP is built, the ORDER map already holds [SHIPPING, RESERVATION]
            // under the FulfillmentGroup name, so PICKUP is appended as the third entry.
            sections = sectionMap.get(sectionType.getClassName());
            if (sections == null) {
                sections = new ArrayList<>();
            }
        } else {
            sectionMap = new HashMap<>();
            sections = new ArrayList<>();
        }
        sections.add(sectionType);
        sectionMap.put(sectionType.getClassName(), sections);
        ASSOCIATED_SECTION_TYPES.put(moduleType, sectionMap);
    }

    /**
     * Fully qualified name, e.g. "org.dalnovan.core.catalog.domain.Product" for PRODUCT; this
     * string is the key in both class-keyed indexes.
     */
    public String getClassName() {
        return this.entityClass.getName();
    }

    public String getSectionKey() {
        return SECTION_KEY_PREFIX + this.getName();
    }

    /**
     * Counts whatever EnumType.getTypes returns for SectionType.class.
     */
    public static int getElementsCount() {
        return getTypes(SectionType.class).size();
    }

    /**
     * An absent or empty module yields a fresh mutable empty HashMap. Otherwise the map comes back
     * as a read-only view, but its lists are the live ArrayLists of the index, so a caller that
     * changes one changes the shared index.
     */
    public static Map<String, List<SectionType>> getAssociatedSectionTypes(ModuleType moduleType) {
        Map<String, List<SectionType>> sectionMap = ASSOCIATED_SECTION_TYPES.get(moduleType);
        if (MapUtils.isEmpty(sectionMap)) {
            return new HashMap<>();
        }
        return Collections.unmodifiableMap(sectionMap);
    }

    /**
     * A null or empty name is returned unchanged.
     */
    public static String getSectionUrlByClass(String className) {
        if (StringUtils.isEmpty(className)) {
            return className;
        }

        // 상위(ceiling) 엔티티 클래스명으로 변환하여 검색
        String ceilingClassName = PlatformSessionFactoryBuilderFactory.getCeilingEntityClassName(className);
        // The lookup key is the name returned by getCeilingEntityClassName, not the raw className,
        // so a name matches only if that method maps it to a registered entity class name.
        List<SectionType> sectionTypes = CLASS_MAPPING_SECTION_TYPES.get(ceilingClassName);
        // With no match, the caller's original className comes back, not the ceiling name. On a
        // match the first section's URL loses everything up to its first slash, e.g. Credit gives
        // "/customer-credit" and then "customer-credit".
        if (CollectionUtils.isEmpty(sectionTypes)) {
            // 섹션 타입이 아닌 클래스들은 그대로 리턴
            return className;
        }

        // 여러개의 Section 일 경우 첫번째 Section 의 URL 을 추출함
        return StringUtils.substringAfter(sectionTypes.get(0).getUrl(), "/");
    }

    /**
     * Returns a read-only view over the live set rather than a copy: sections built later show up
     * in it, and an attempt to add or remove throws UnsupportedOperationException.
     */
    public static Set<String> getSectionUrls() {
        return UnmodifiableSet.decorate(SECTION_URLS);
    }

    /**
     * Keyed by the raw URL, query string included, so "/product?a=1" and "/product?a=2" each get
     * their own entry even though both resolve to the same answer.
     */
    private static final Map<String, Boolean> SECTION_URL_SEARCH_CACHE = new EfficientLRUMap(10000);
    /**
     * Normalizes the path, then tests it against SECTION_URLS. Only one of two steps is applied:
     * either one trailing slash is removed, or a final numeric segment is removed. For example,
     * "/product/123/" becomes "/product/123" and returns false.
     */
    public static boolean isSectionUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }

        // 일련번호가 부착된 section url 인 경우 마지막 일련번호는 제거하고 모델 섹션 url 검색.
        // section url 에 request param 이 포함될 수 있으니 문자열 조합에 유의

        // 성능을 위해 해당 메소드 실행을 캐싱한다. (boolean 값만 캐싱)
        if (SECTION_URL_SEARCH_CACHE.containsKey(url)) {
            // The stored Boolean is never null, since it comes from Set.contains, so unboxing it
            // here cannot fail.
            return SECTION_URL_SEARCH_CACHE.get(url);
        }

        String refineUrl = url;
        // Everything from the last "?" on is dropped, so "/order/5?tab=1" becomes "/order/5".
        if (StringUtils.contains(url, "?")) {
            refineUrl = StringUtils.substringBeforeLast(url, "?");
        }

        // 최상위 URL 이 아닌 경우에만 검사함. (url 이 전체 '/' 인 경우를 체크하기 위함)
        if (!StringUtils.equals(refineUrl, "/")) {
            // 끝에 슬러시가 붙은 경우 제거
            if (StringUtils.endsWith(refineUrl, "/")) {
                // Example: "/product/" becomes "/product", which is registered, so the answer is
                // true.
                refineUrl = StringUtils.substringBeforeLast(refineUrl, "/");

            } else {
                // 마지막 경로가 일련번호인 경우 제거
                String lastPath = StringUtils.substringAfterLast(refineUrl, "/");
                // Example: "/order/5" has last segment "5"; when NumberUtil.isNumeric reports it
                // as numeric, the path becomes "/order", which is a registered section.
                if (NumberUtil.isNumeric(lastPath)) {
                    refineUrl = StringUtils.substringBeforeLast(refineUrl, "/");
                }
            }
        }

        // A path that matches no registered URL, such as "/" or "/unknown", returns false, and
        // that false is cached the same way as a true answer.
        Boolean result = SECTION_URLS.contains(refineUrl);
        SECTION_URL_SEARCH_CACHE.put(url, result);

        return result;

    }

    public int getOrder() {
        return order;
    }

    public Class<?> getEntityClass() {
        return entityClass;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public ModuleType getModule() {
        return module;
    }
}
