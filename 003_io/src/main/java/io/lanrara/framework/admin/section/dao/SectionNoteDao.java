package io.lanrara.framework.admin.section.dao;

import io.lanrara.framework.admin.section.domain.SectionNote;

import java.util.List;

/**
 * Admin Section 에 대해서 작성되는 메모를 관리하기 위한 Spring Repository.
 */
public interface SectionNoteDao {

    /**
     * Admin Section 의 entity 별 메모목록을 가져온다.
     * sectionKey + entityId 를 통해 대상을 구분하고 최신메모부터 차례로 조회한다.
     * lastId 가 있으면 그보다 작은 id 의 메모만 pageSize 만큼 조회한다.
     *
     * @param sectionKey
     * @param entityId
     * @param lastId
     * @param pageSize
     */
    List<SectionNote> getSectionNotes(String sectionKey, Long entityId, Long lastId, final int pageSize);

    /**
     * Section Note ID 로 SectionNote 조회
     * @param sectionNoteId
     */
    SectionNote findSectionNoteById(Long sectionNoteId);

    /**
     * 메모를 저장한다.
     *
     * @param sectionNote
     */
    SectionNote merge(SectionNote sectionNote);

    /**
     * 메모를 삭제한다.
     *
     * @param sectionNote
     */
    void remove(SectionNote sectionNote);

    /**
     * SectionNote 타입으로 객체생성.
     */
    SectionNote create();

    /**
     * 메모 카운트. lastId 가 있으면 그보다 작은 id 의 메모만 센다.
     *
     * @param sectionKey
     * @param entityId
     * @param lastId
     */
    Long getCountSectionNotes(String sectionKey, Long entityId, Long lastId);
}
