/*
 * EnumType for what happened to an indexed target: created, updated or deleted, ordered 100 to
 * 300. IndexableStatusServiceImpl requires one of these for every new index row.
 */
package io.lanrara.core.search.service.dto;

import io.lanrara.common.enumeration.EnumType;

/**
 * 검색 색인에 반영할 변경의 종류
 */
public class IndexableStatusType extends EnumType<IndexableStatusType> {

    private static final long serialVersionUID = 1L;

    public static final IndexableStatusType CREATED = new IndexableStatusType(100, "CREATED", "Created", "생성", "created");
    public static final IndexableStatusType UPDATED = new IndexableStatusType(200, "UPDATED", "Updated", "수정", "updated");
    public static final IndexableStatusType DELETED = new IndexableStatusType(300, "DELETED", "Deleted", "삭제", "deleted");

    public IndexableStatusType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }

    /**
     * Prefix this family hands to the EnumType base for its constants.
     */
    @Override
    protected String getPrefix() {
        return "global.type.indexable.status.type.";
    }
}
