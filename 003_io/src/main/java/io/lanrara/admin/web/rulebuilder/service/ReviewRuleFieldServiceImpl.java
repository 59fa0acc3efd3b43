/*
 * Defines the rule builder fields for review approval rules over ReviewApproveDTO, registered
 * under 'REVIEW_FIELDS'. init adds thirteen fixed fields covering review type and status, score,
 * recommendation, flags such as first review, and running counts. It then adds four generated
 * counting fields for each ReviewType returned by EnumType.getTypes, each built from a typed-count
 * getter name and a type key instead of a plain property. With three review types that comes to 13
 * + 4 × 3 = 25 fields.
 */
package io.lanrara.admin.web.rulebuilder.service;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.StringUtil;
import io.lanrara.core.review.service.type.ReviewType;

import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.openadmin.web.rulebuilder.dto.FieldData;
import org.dalnovan.openadmin.web.rulebuilder.service.AbstractRuleBuilderFieldService;
import org.springframework.stereotype.Service;

@Service("rcmReviewRuleFieldService")
public class ReviewRuleFieldServiceImpl extends AbstractRuleBuilderFieldService {
    /**
     * Each constant heads the names of one family of generated fields in init, one family per
     * constant.
     */
    public static final String TYPED_COUNT_GETTER_METHOD = "getTypedReviewCounts";
    public static final String TYPED_WRITE_COUNT_GETTER_METHOD = "getTypedReviewWriteCounts";
    public static final String TYPED_PRODUCT_COUNT_GETTER_METHOD = "getTypedProductReviewCounts";
    public static final String TYPED_PRODUCT_WRITE_COUNT_GETTER_METHOD = "getTypedProductReviewWriteCounts";

    /**
     * Fixed fields come first, in this order, followed by the four generated families, each
     * walking the review types in the order getTypes returns them.
     */
    @Override
    public void init() {
        fields.add(new FieldData.Builder()
                .label("rule_reviewType")
                .name("reviewType")
                .operators("blcOperators_Enumeration")
                .options("blcOptions_ReviewType")
                .type(SupportedFieldType.BROADLEAF_ENUMERATION)
                .build());
        fields.add(new FieldData.Builder()
                .label("rule_reviewStatusType")
                .name("reviewStatusType")
                .operators("blcOperators_Enumeration")
                .options("blcOptions_ReviewStatusType")
                .type(SupportedFieldType.BROADLEAF_ENUMERATION)
                .build());
        // The score is a decimal compared with numeric operators, unlike the integer counts below.
        fields.add(new FieldData.Builder()
                .label("rule_rateScore")
                .name("rateScore")
                .operators("blcOperators_Numeric")
                .options("[]")
                .type(SupportedFieldType.DECIMAL)
                .build());
        fields.add(new FieldData.Builder()
                .label("rule_reviewRecommendType")
                .name("reviewRecommendType")
                .operators("blcOperators_Enumeration")
                .options("blcOptions_ReviewRecommendType")
                .type(SupportedFieldType.BROADLEAF_ENUMERATION)
                .build());
        // The four boolean flags share the boolean operator set and take no options.
        fields.add(new FieldData.Builder()
                .label("rule_afterReview")
                .name("afterReview")
                .operators("blcOperators_Boolean")
                .options("[]")
                .type(SupportedFieldType.BOOLEAN)
                .build());
        fields.add(new FieldData.Builder()
                .label("rule_additionalInfoReview")
                .name("additionalInfoReview")
                .operators("blcOperators_Boolean")
                .options("[]")
                .type(SupportedFieldType.BOOLEAN)
                .build());
        fields.add(new FieldData.Builder()
                .label("rule_scored")
                .name("scored")
                .operators("blcOperators_Boolean")
                .options("[]")
                .type(SupportedFieldType.BOOLEAN)
                .build());
        fields.add(new FieldData.Builder()
                .label("rule_writeContent")
                .name("writeContent")
                .operators("blcOperators_Boolean")
                .options("[]")
                .type(SupportedFieldType.BOOLEAN)
                .build());
        fields.add(new FieldData.Builder()
                .label("rule_firstReview")
                .name("firstReview")
                .operators("blcOperators_Boolean")
                .options("[]")
                .type(SupportedFieldType.BOOLEAN)
                .build());
        // These four counts are integers compared with the numeric operators.
        fields.add(new FieldData.Builder()
                .label("rule_accumulatedFirstReviewCount")
                .name("accumulatedFirstReviewCount")
                .operators("blcOperators_Numeric")
                .options("[]")
                .type(SupportedFieldType.INTEGER)
                .build());
        fields.add(new FieldData.Builder()
                .label("rule_productReviewCount")
                .name("productReviewCount")
                .operators("blcOperators_Numeric")
                .options("[]")
                .type(SupportedFieldType.INTEGER)
                .build());
        fields.add(new FieldData.Builder()
                .label("rule_accumulatedReviewCount")
                .name("accumulatedReviewCount")
                .operators("blcOperators_Numeric")
                .options("[]")
                .type(SupportedFieldType.INTEGER)
                .build());
        fields.add(new FieldData.Builder()
                .label("rule_accumulatedReviewWriteCount")
                .name("accumulatedReviewWriteCount")
                .operators("blcOperators_Numeric")
                .options("[]")
                .type(SupportedFieldType.INTEGER)
                .build());

        // One field per review type: the label key appends the type's friendly name, e.g. a
        // friendly type 'Photo' gives 'rule_typedCountForPhoto', and the name carries the type
        // key. skipValidation is set on every generated field, unlike the fixed fields above.
        for (EnumType type : EnumType.getTypes(ReviewType.class)) {
            fields.add(new FieldData.Builder()
                    .label("rule_typedCountFor" + type.getFriendlyType())
                    .name(getTypedReviewCountFieldName(type.getType()))
                    .operators("blcOperators_Numeric")
                    .options("[]")
                    .skipValidation(true)
                    .type(SupportedFieldType.INTEGER)
                    .build());
        }
        // Same pattern for the typed write counts, keyed by the same review types.
        for (EnumType type : EnumType.getTypes(ReviewType.class)) {
            fields.add(new FieldData.Builder()
                    .label("rule_typedWriteCountFor" + type.getFriendlyType())
                    .name(getTypedReviewWriteCountFieldName(type.getType()))
                    .operators("blcOperators_Numeric")
                    .options("[]")
                    .skipValidation(true)
                    .type(SupportedFieldType.INTEGER)
                    .build());
        }
        // Product-level typed counts, built the same way from the product count getter.
        for (EnumType type : EnumType.getTypes(ReviewType.class)) {
            fields.add(new FieldData.Builder()
                    .label("rule_typedProductCountFor" + type.getFriendlyType())
                    .name(getTypedProductReviewCountFieldName(type.getType()))
                    .operators("blcOperators_Numeric")
                    .options("[]")
                    .skipValidation(true)
                    .type(SupportedFieldType.INTEGER)
                    .build());
        }
        // Product-level typed write counts, the last family added.
        for (EnumType type : EnumType.getTypes(ReviewType.class)) {
            fields.add(new FieldData.Builder()
                    .label("rule_typedProductWriteCountFor" + type.getFriendlyType())
                    .name(getTypedProductReviewWriteCountFieldName(type.getType()))
                    .operators("blcOperators_Numeric")
                    .options("[]")
                    .skipValidation(true)
                    .type(SupportedFieldType.INTEGER)
                    .build());
        }
    }

    /**
     * Hands StringUtil.merge the getter name, '()', the '---' separator and the review type key,
     * in that order; the other three helpers differ only in the getter name.
     */
    private String getTypedReviewCountFieldName(String mapKey) {
        return StringUtil.merge(new String[]{TYPED_COUNT_GETTER_METHOD, "()", "---", mapKey});
    }

    private String getTypedReviewWriteCountFieldName(String mapKey) {
        return StringUtil.merge(new String[]{TYPED_WRITE_COUNT_GETTER_METHOD, "()", "---", mapKey});
    }

    private String getTypedProductReviewCountFieldName(String mapKey) {
        return StringUtil.merge(new String[]{TYPED_PRODUCT_COUNT_GETTER_METHOD, "()", "---", mapKey});
    }

    private String getTypedProductReviewWriteCountFieldName(String mapKey) {
        return StringUtil.merge(new String[]{TYPED_PRODUCT_WRITE_COUNT_GETTER_METHOD, "()", "---", mapKey});
    }

    /**
     * Key under which this field set is looked up.
     */
    @Override
    public String getName() {
        return "REVIEW_FIELDS";
    }

    /**
     * Class the fields above are read from.
     */
    @Override
    public String getDtoClassName() {
        return "io.lanrara.core.review.dto.ReviewApproveDTO";
    }
}
