/*
 * Holds a segment's id, name and code for the holder's cached lists, with equality and hash over
 * all three fields.
 */
package io.lanrara.crm.segment.service.dto;

import io.lanrara.crm.segment.domain.CustomerSegment;

import java.io.Serializable;
import java.util.Objects;

/**
 * 규칙 빌더 등에서 쓰는 고객 세그먼트 요약
 */
public class CustomerSegmentItemDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long id;
    protected String name;
    protected String code;

    public CustomerSegmentItemDTO(CustomerSegment segment) {
        this.id = segment.getId();
        this.name = segment.getName();
        this.code = segment.getCode();
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CustomerSegmentItemDTO)) {
            return false;
        }
        CustomerSegmentItemDTO other = (CustomerSegmentItemDTO) obj;
        // Value equality keeps the holder's version, a hash of the lists, the same when reloaded
        // segments have the same ids, names and codes. Renaming a segment changes it.
        return Objects.equals(id, other.id) && Objects.equals(name, other.name) && Objects.equals(code, other.code);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, code);
    }
}
