/*
 * Three EnumType constants for the status used when fetching segments: active, outdated (period
 * over) and inactive. They are ordered 100, 200 and 300, and their translation keys go with the
 * "global.type.segment.fetch.type." prefix.
 */
package io.lanrara.common.util.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 세그먼트를 가져올 때의 상태 구분
 */
public class SegmentFetchType extends EnumType<SegmentFetchType> {

    private static final long serialVersionUID = 1L;

    public static final SegmentFetchType ACTIVE = new SegmentFetchType(100, "ACTIVE", "Active", "사용 중", "active");
    public static final SegmentFetchType OUTDATED = new SegmentFetchType(200, "OUTDATED", "Outdated", "기간 만료", "outdated");
    public static final SegmentFetchType INACTIVE = new SegmentFetchType(300, "INACTIVE", "Inactive", "사용 안 함", "inactive");

    @Override
    protected String getPrefix() {
        return "global.type.segment.fetch.type.";
    }

    public SegmentFetchType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }
}
