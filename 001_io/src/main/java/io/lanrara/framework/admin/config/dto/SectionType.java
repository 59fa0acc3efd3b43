/*
 * Defines a fixed set of admin sections as typed enumeration constants, each tying together a
 * display order, a name, a URL path, a module and the entity class the section manages. Every
 * constructor call registers the new instance in a static two-level registry, keyed first by
 * module and then by fully-qualified entity class name, so sections that manage the same entity in
 * one module share one list. Callers read that registry through getAssociatedSectionTypes and
 * derive per-section keys through getSectionKey. Because registration runs inside the constructor,
 * the registry field must be initialized before the first constant in static initializer order.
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
import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.i18n.domain.MessageProperty;
import io.lanrara.common.notification.domain.NotificationAutomate;
import io.lanrara.common.notification.domain.NotificationQueue;
import io.lanrara.common.notification.domain.NotificationTemplate;
import io.lanrara.common.scheduler.domain.JobInfo;
import io.lanrara.common.scheduler.domain.JobTrigger;
import io.lanrara.common.site.domain.SiteAgreement;
import io.lanrara.common.site.domain.SiteShare;
import io.lanrara.common.site.domain.Theme;
import io.lanrara.common.social.domain.SocialLoginConfig;
import io.lanrara.core.catalog.domain.Brand;
import io.lanrara.core.catalog.domain.Guide;
import io.lanrara.core.catalog.domain.ProductReportConfig;
import io.lanrara.core.catalog.domain.ProductSegment;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.crm.domain.Inquiry;
import io.lanrara.core.crm.domain.InquiryTypeItem;
import io.lanrara.core.crm.domain.NewsLetter;
import io.lanrara.core.crm.domain.NewsLetterArticle;
import io.lanrara.core.crm.domain.ProductInquiry;
import io.lanrara.core.fulfillment.domain.DiscriminateFee;
import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.inventory.domain.InventoryAlarm;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.domain.LocationGroup;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.OfferCodeGenerator;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.price.domain.DynamicPrice;
import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.domain.ReviewConfig;
import io.lanrara.core.reward.domain.Reward;
import io.lanrara.core.statistic.domain.OrderSummary;
import io.lanrara.event.webhook.domain.Webhook;
import io.lanrara.openadmin.server.security.service.type.ModuleType;
import io.lanrara.profile.core.domain.CustomerSegment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.cms.field.domain.FieldGroup;
import org.dalnovan.cms.file.domain.StaticAsset;
import org.dalnovan.cms.page.domain.Page;
import org.dalnovan.cms.page.domain.PageTemplate;
import org.dalnovan.cms.url.domain.URLHandler;
import org.dalnovan.common.config.domain.SystemProperty;
import org.dalnovan.common.enumeration.domain.DataDrivenEnumeration;
import org.dalnovan.common.site.domain.Catalog;
import org.dalnovan.common.site.domain.Site;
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
 * Constants are grouped by module in the source, and the order values restart at 100 in each
 * group. An order value is therefore unique only within one module: CATEGORY and SEARCH_FACET both
 * use 100. DASHBOARD sits alone in its module with order 1.
 */
@SuppressWarnings({"SerializableStoresNonSerializable"})
public class SectionType extends EnumType<SectionType> {
      // Prepended to the section name by getSectionKey, so PRODUCT yields "Section_Product".
      public static final String SECTION_KEY_PREFIX = "Section_";

      // Maps each module to a map from entity class name to sections. It must stay declared above
      // the constants, because static fields initialize in source order. Moved below them, it
      // would still be null when the first constructor calls setAssociatedSectionType, and class
      // initialization would fail with a NullPointerException. The outer map is a
      // ConcurrentHashMap, while the inner maps and lists are a plain HashMap and ArrayList.
      private static final Map<ModuleType, Map<String, List<SectionType>>> ASSOCIATED_SECTION_TYPES =
          new ConcurrentHashMap<>();

      // The only constant in the DASHBOARD module, so
      // getAssociatedSectionTypes(ModuleType.DASHBOARD) returns a single-entry map from the
      // OrderSummary class name to a one-element list.
      public static final SectionType DASHBOARD = new SectionType(1, "Dashboard",
          "/dash-board", ModuleType.DASHBOARD, OrderSummary.class);

      // Catalog Module
      public static final SectionType CATEGORY = new SectionType(100, "Category",
          "/category", ModuleType.CATALOG, Category.class);
      public static final SectionType PRODUCT = new SectionType(200, "Product",
          "/product", ModuleType.CATALOG, Product.class);
      public static final SectionType PRODUCT_OPTION = new SectionType(300, "ProductOption",
          "/product-options", ModuleType.CATALOG, ProductOption.class);
      public static final SectionType PRODUCT_SEGMENT = new SectionType(400, "ProductSegment",
          "/product-segment", ModuleType.CATALOG, ProductSegment.class);
      public static final SectionType BRAND = new SectionType(500, "Brand",
          "/brand", ModuleType.CATALOG, Brand.class);
      public static final SectionType PRODUCT_REVIEW = new SectionType(600, "ProductReview",
          "/review", ModuleType.CATALOG, Review.class);
      public static final SectionType PRODUCT_REVIEW_CONFIG = new SectionType(700, "ProductReviewConfig",
          "/review-config", ModuleType.CATALOG, ReviewConfig.class);
      public static final SectionType PRODUCT_INQUIRY = new SectionType(800, "ProductInquiry",
          "/product-inquiry", ModuleType.CATALOG, ProductInquiry.class);
      public static final SectionType ORDER_ITEM_SALES = new SectionType(900, "OrderItemSales",
          "/item-sales", ModuleType.CATALOG, OrderItemSales.class);
      public static final SectionType GUIDE = new SectionType(1000, "Guide",
          "/guide", ModuleType.CATALOG, Guide.class);
      public static final SectionType PRODUCT_REPORT_CONFIG = new SectionType(1100, "ProductReportConfig",
          "/product-report-config", ModuleType.CATALOG, ProductReportConfig.class);

      // Search Module
      public static final SectionType SEARCH_FACET = new SectionType(100, "SearchFacet",
          "/search-facet", ModuleType.SEARCH, SearchFacet.class);
      public static final SectionType SEARCH_REDIRECT = new SectionType(200, "SearchRedirect",
          "/search-redirect", ModuleType.SEARCH, SearchRedirect.class);
      // Filed under the search Field class name rather than anything resembling "SearchField",
      // because the inner registry key comes from the entity class, not from the section name.
      public static final SectionType SEARCH_FIELD = new SectionType(300, "SearchField",
          "/search-field", ModuleType.SEARCH, Field.class);
      public static final SectionType INDEX_FIELD = new SectionType(400, "IndexField",
          "/index-field", ModuleType.SEARCH, IndexField.class);

      // Inventory Module
      public static final SectionType LOCATION = new SectionType(100, "Location",
          "/location", ModuleType.INVENTORY, Location.class);
      public static final SectionType INVENTORY = new SectionType(200, "Inventory",
          "/inventory", ModuleType.INVENTORY, Inventory.class);
      public static final SectionType INVENTORY_ALARM = new SectionType(300, "InventoryAlarm",
          "/inventory-alarm", ModuleType.INVENTORY, InventoryAlarm.class);
      public static final SectionType FULFILLMENT_OPTION = new SectionType(400, "FulfillmentOption",
          "/fulfillment-option", ModuleType.INVENTORY, FulfillmentOption.class);
      public static final SectionType DISCRIMINATE_FEE = new SectionType(500, "DiscriminateFee",
          "/discriminate-fee", ModuleType.INVENTORY, DiscriminateFee.class);
      public static final SectionType SKU_FEE = new SectionType(600, "SkuFee",
          "/sku-fee", ModuleType.INVENTORY, SkuFee.class);

      // Promotion Module
      public static final SectionType OFFER = new SectionType(100, "Offer",
          "/offer", ModuleType.PROMOTION, Offer.class);
      public static final SectionType ASSIGNABLE_OFFER = new SectionType(200, "AssignableOffer",
          "/assignable-offer", ModuleType.PROMOTION, AssignableOffer.class);
      public static final SectionType OFFER_CODE_GENERATOR = new SectionType(300, "OfferCodeGenerator",
          "/offer-code-generator", ModuleType.PROMOTION, OfferCodeGenerator.class);
      public static final SectionType DYNAMIC_PRICE = new SectionType(400, "DynamicPrice",
          "/dynamic-price", ModuleType.PROMOTION, DynamicPrice.class);

      // Customer Module
      public static final SectionType CUSTOMER = new SectionType(100, "Customer",
          "/customer", ModuleType.CUSTOMER, Customer.class);
      public static final SectionType CUSTOMER_SEGMENT = new SectionType(200, "CustomerSegment",
          "/customer-segment", ModuleType.CUSTOMER, CustomerSegment.class);
      // The name CustomerInquiry gives the key "Section_CustomerInquiry", while the registry files
      // this section under the Inquiry class name.
      public static final SectionType CUSTOMER_INQUIRY = new SectionType(300, "CustomerInquiry",
          "/customer-inquiry", ModuleType.CUSTOMER, Inquiry.class);
      public static final SectionType INQUIRY_TYPE = new SectionType(400, "InquiryType",
          "/inquiry-type", ModuleType.CUSTOMER, InquiryTypeItem.class);
      public static final SectionType NEWS_LETTER = new SectionType(500, "NewsLetter",
          "/news-letter", ModuleType.CUSTOMER, NewsLetter.class);
      public static final SectionType NEWS_LETTER_ARTICLE = new SectionType(600, "NewsLetterArticle",
          "/news-letter-article", ModuleType.CUSTOMER, NewsLetterArticle.class);

      // Credit Module
      public static final SectionType CUSTOMER_CREDIT = new SectionType(100, "Credit",
          "/customer-credit", ModuleType.CREDIT, Credit.class);
      public static final SectionType GIFT_CARD = new SectionType(200, "GiftCard",
          "/gift-card", ModuleType.CREDIT, Credit.class);
      public static final SectionType MILEAGE = new SectionType(300, "Mileage",
          "/mileage", ModuleType.CREDIT, Credit.class);

      // Order Module
      public static final SectionType ORDER = new SectionType(100, "Order",
          "/order", ModuleType.ORDER, CheckoutOrder.class);
      public static final SectionType RETURN = new SectionType(200, "Return",
          "/return", ModuleType.ORDER, ClaimReturn.class);
      // SHIPPING, RESERVATION and PICKUP share FulfillmentGroup, so they collect into one
      // three-element list under that class name in the ORDER module. ORDER and RETURN each have
      // their own entity class and get their own one-element lists.
      public static final SectionType SHIPPING = new SectionType(300, "Shipping",
          "/shipping", ModuleType.ORDER, FulfillmentGroup.class);
      public static final SectionType RESERVATION = new SectionType(400, "Reservation",
          "/reservation", ModuleType.ORDER, FulfillmentGroup.class);
      public static final SectionType PICKUP = new SectionType(500, "Pickup",
          "/pickup", ModuleType.ORDER, FulfillmentGroup.class);

      // Site Config Module
      public static final SectionType SITE = new SectionType(100, "Site",
          "/site", ModuleType.SITE_CONFIG, Site.class);
      public static final SectionType CATALOG = new SectionType(200, "Catalog",
          "/catalog", ModuleType.SITE_CONFIG, Catalog.class);
      public static final SectionType SITE_SHARE = new SectionType(300, "SiteShare",
          "/site-share", ModuleType.SITE_CONFIG, SiteShare.class);
      // The name LocationGroup feeds getSectionKey, not the constant identifier, giving
      // "Section_LocationGroup".
      public static final SectionType SHARED_LOCATION = new SectionType(400, "LocationGroup",
          "/shared-location", ModuleType.SITE_CONFIG, LocationGroup.class);
      public static final SectionType THEME = new SectionType(500, "Theme",
          "/theme", ModuleType.SITE_CONFIG, Theme.class);
      public static final SectionType SITE_AGREEMENT = new SectionType(600, "SiteAgreement",
          "/site-agreement", ModuleType.SITE_CONFIG, SiteAgreement.class);

      // CMS Module
      public static final SectionType MENU = new SectionType(100, "Menu",
          "/menu", ModuleType.CONTENT, Menu.class);
      // REDIRECT and CONTENT_REDIRECT manage different classes, URLHandler and ContentRedirect, so
      // they land in separate one-element lists within the CONTENT module.
      public static final SectionType REDIRECT = new SectionType(200, "Redirect",
          "/redirect", ModuleType.CONTENT, URLHandler.class);
      public static final SectionType PAGE = new SectionType(300, "Page",
          "/page", ModuleType.CONTENT, Page.class);
      public static final SectionType PAGE_TEMPLATE = new SectionType(400, "PageTemplate",
          "/page-template", ModuleType.CONTENT, PageTemplate.class);
      public static final SectionType CODE_SNIPPET = new SectionType(500, "CodeSnippet",
          "/code-snippet", ModuleType.CONTENT, CodeSnippet.class);
      public static final SectionType CODE_SNIPPET_TEMPLATE = new SectionType(600, "CodeSnippetTemplate",
          "/code-snippet-template", ModuleType.CONTENT, CodeSnippetTemplate.class);
      // No constant of the CONTENT group uses order 700; the group's values run from 100 to 600
      // and then from 800 to 1400.
      public static final SectionType DATA_ENUM = new SectionType(800, "DataEnum",
          "/data-enum", ModuleType.CONTENT, DataDrivenEnumeration.class);
      public static final SectionType FIELD_GROUP = new SectionType(900, "FieldGroup",
          "/field-group", ModuleType.CONTENT, FieldGroup.class);
      public static final SectionType POPUP = new SectionType(1000, "Popup",
          "/popup", ModuleType.CONTENT, Popup.class);
      public static final SectionType CONTENT_REDIRECT = new SectionType(1100, "ContentRedirect",
          "/content-redirect", ModuleType.CONTENT, ContentRedirect.class);
      public static final SectionType CUSTOM_FIELD = new SectionType(1200, "CustomField",
          "/custom-field", ModuleType.CONTENT, CustomField.class);
      public static final SectionType CUSTOM_ENTITY = new SectionType(1300, "CustomEntity",
          "/custom-entity", ModuleType.CONTENT, CustomEntity.class);
      // The URL here is /assets rather than a hyphenated form of the name, which is what most
      // other constants use.
      public static final SectionType STATIC_ASSET = new SectionType(1400, "StaticAsset",
          "/assets", ModuleType.CONTENT, StaticAsset.class);

      // Settings Module
      public static final SectionType SYSTEM_PROPERTY = new SectionType(100, "SystemProperty",
          "/system-properties", ModuleType.SETTINGS, SystemProperty.class);
      public static final SectionType MESSAGE_PROPERTY = new SectionType(200, "MessageProperty",
          "/message-properties", ModuleType.SETTINGS, MessageProperty.class);
      public static final SectionType JOB_INFO = new SectionType(300, "JobInfo",
          "/job-info", ModuleType.SETTINGS, JobInfo.class);
      public static final SectionType JOB_TRIGGER = new SectionType(400, "JobTrigger",
          "/job-trigger", ModuleType.SETTINGS, JobTrigger.class);
      // NODE carries the name CacheNode, so its section key is "Section_CacheNode" rather than
      // anything built from the identifier NODE.
      public static final SectionType NODE = new SectionType(500, "CacheNode",
          "/cache-node", ModuleType.SETTINGS, CacheNode.class);
      public static final SectionType WEBHOOK = new SectionType(600, "Webhook",
          "/webhook", ModuleType.SETTINGS, Webhook.class);
      public static final SectionType REWARD = new SectionType(700, "Reward",
          "/reward", ModuleType.SETTINGS, Reward.class);
      public static final SectionType NOTIFICATION_TEMPLATE = new SectionType(800, "NotificationTemplate",
          "/notification-template", ModuleType.SETTINGS, NotificationTemplate.class);
      public static final SectionType NOTIFICATION_QUEUE = new SectionType(900, "NotificationQueue",
          "/notification-queue", ModuleType.SETTINGS, NotificationQueue.class);
      public static final SectionType NOTIFICATION_AUTOMATE = new SectionType(1000, "NotificationAutomate",
          "/notification-auto", ModuleType.SETTINGS, NotificationAutomate.class);
      public static final SectionType RESIZE_CONFIG = new SectionType(1100, "StaticAssetResizeConfig",
          "/resize-config", ModuleType.SETTINGS, StaticAssetResizeConfig.class);
      public static final SectionType SOCIAL_LOGIN_CONFIG = new SectionType(1200, "SocialLoginConfig",
          "/social-login-config", ModuleType.SETTINGS, SocialLoginConfig.class);

      // Security Module
      public static final SectionType ADMIN_USER = new SectionType(100, "AdminUser",
          "/admin-user", ModuleType.SECURITY, AdminUser.class);
      public static final SectionType ADMIN_ROLE = new SectionType(200, "AdminRole",
          "/admin-role", ModuleType.SECURITY, AdminRole.class);
      public static final SectionType ADMIN_PERMISSION = new SectionType(300, "AdminPermission",
          "/admin-permission", ModuleType.SECURITY, AdminPermission.class);
      public static final SectionType AUTH_CLIENT = new SectionType(400, "AuthClientDetail",
          "/auth-client", ModuleType.SECURITY, AuthClientDetail.class);
      public static final SectionType AUTH_USER = new SectionType(500, "AuthUser",
          "/auth-user", ModuleType.SECURITY, AuthUser.class);
      // Comparable only within one module, since every group reuses the same range of values.
      private int                     order;
      // Supplies the inner registry key through getClassName. It must be non-null, because
      // getClassName dereferences it while the constructor is still running.
      private Class<?>                entityClass;
      private String                  name;
      private String                  url;
      // Used as the outer registry key. It must be non-null, since ConcurrentHashMap rejects null
      // keys and registration would throw.
      private ModuleType              module;

      // Hands order, name and url to the EnumType constructor, keeps its own copies of all five
      // values, and then registers itself in the module registry.
      public SectionType(final int order, final String name,
                         final String url, final ModuleType module,
                         final Class<?> entityClass) {
            super(order, name, url);
            this.order       = order;
            this.module      = module;
            this.entityClass = entityClass;
            this.name        = name;
            this.url         = url;

            // Must stay after the field assignments, because registration reads entityClass
            // through getClassName. Run any earlier, it would dereference a null entityClass.
            this.setAssociatedSectionType(module, this);
      }

      // Fetches or creates the inner map for the module and the list for this entity class name,
      // appends the section, and writes both back. In the Credit case, the first call creates a
      // fresh map and list holding CUSTOMER_CREDIT; GIFT_CARD then finds that map and list and
      // appends to them, leaving two entries. The two puts at the end are what store newly created
      // maps and lists; re-putting existing ones leaves the same objects in place. Registering the
      // same instance twice appends it twice, since the list does not check membership.
      private void setAssociatedSectionType(final ModuleType moduleType, final SectionType sectionType) {
            final Map<String, List<SectionType>> sectionMap;
            List<SectionType> sections;
            if (ASSOCIATED_SECTION_TYPES.containsKey(moduleType)) {
                  sectionMap = ASSOCIATED_SECTION_TYPES.get(moduleType);
                  sections = sectionMap.get(sectionType.getClassName());
                  // A module seen before but a new entity class has no list yet, so one is started
                  // here.
                  if (sections == null) {
                        sections = new ArrayList<>();
                  }
            } else {
                  // First section of a module: both the inner map and its list are new and become
                  // reachable only through the puts below.
                  sectionMap = new HashMap<>();
                  sections = new ArrayList<>();
            }
            sections.add(sectionType);
            sectionMap.put(sectionType.getClassName(), sections);
            ASSOCIATED_SECTION_TYPES.put(moduleType, sectionMap);
      }

      // Returns the fully-qualified name from Class.getName, for example
      // "org.dalnovan.core.catalog.domain.Product" for PRODUCT. This exact string is the inner
      // registry key.
      public String getClassName() {
            return entityClass.getName();
      }

      // Built from getName, which returns the name passed to the constructor, so SYSTEM_PROPERTY
      // gives "Section_SystemProperty".
      public String getSectionKey() {
            return SECTION_KEY_PREFIX + this.getName();
      }

      // Delegates to the inherited getTypes lookup for this class and returns the size of what it
      // reports.
      public static int getElementsCount() {
            return SectionType.getTypes(SectionType.class).size();
      }

      // When the module has no sections, returns a new, empty, mutable HashMap. Otherwise it
      // returns a read-only view of the registry's own inner map. That view reflects later
      // registrations, because an existing inner map is never replaced, and its lists are the
      // registry's own ArrayLists rather than read-only wrappers. A null module makes
      // ConcurrentHashMap.get throw a NullPointerException.
      public static Map<String, List<SectionType>> getAssociatedSectionTypes(final ModuleType moduleType) {
            final Map<String, List<SectionType>> sectionMap = ASSOCIATED_SECTION_TYPES.get(moduleType);
            // MapUtils.isEmpty covers both a module never registered, which yields null, and an
            // empty inner map.
            if (MapUtils.isEmpty(sectionMap)) {
                  return new HashMap<>();
            }
            return Collections.unmodifiableMap(sectionMap);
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

      // Returns the module given to the constructor, which is the outer registry key this section
      // was filed under.
      public ModuleType getModule() {
            return module;
      }
}
