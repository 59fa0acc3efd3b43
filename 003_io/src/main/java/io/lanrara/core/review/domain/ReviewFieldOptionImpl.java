/*
 * JPA entity for one choice under an evaluation item. Its priority both orders the choices under
 * the parent field and acts as the score a review stores when this choice is picked.
 * ReviewDTO.getDisplayValue maps a stored score back to a choice by comparing it with this
 * priority.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.template.Priority;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVIEW_FIELD_OPTION")
@Description(name = "리뷰 평가 선택지", comment = "평가 항목의 선택지. 순서가 점수가 된다")
public class ReviewFieldOptionImpl implements ReviewFieldOption, Priority {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ReviewFieldOption", columnName = "REVIEW_FIELD_OPTION_ID")
    protected Long id;

    /**
     * This is the owning side of the field-to-options link, so setting it is what writes
     * REVIEW_FIELD_ID. Adding the option to the parent's list alone does not.
     */
    @ManyToOne(targetEntity = ReviewFieldImpl.class)
    @JoinColumn(name = "REVIEW_FIELD_ID")
    @IndexField
    @Description(name = "평가 항목")
    protected ReviewField reviewField;

    @Column(name = "NAME", nullable = false)
    @Description(name = "선택지")
    protected String name;

    /**
     * Because the stored score is matched against this value, changing it after reviews exist
     * changes which choice name those reviews display. When two choices share a priority, the
     * first one in list order wins.
     */
    @Column(name = "PRIORITY")
    @Description(name = "순서(점수)")
    protected Integer priority;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public ReviewField getReviewField() {
        return reviewField;
    }

    @Override
    public void setReviewField(ReviewField reviewField) {
        this.reviewField = reviewField;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Integer getPriority() {
        return priority;
    }

    @Override
    public void setPriority(Integer priority) {
        this.priority = priority;
    }
}
