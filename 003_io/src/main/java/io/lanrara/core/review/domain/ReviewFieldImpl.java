/*
 * JPA entity for one evaluation item of a review config. It holds the item's name and alias, a
 * flag saying whether it is scored by stars or by picking an option, and a display priority. It
 * owns its options: it loads them sorted by priority, and saving or deleting the item saves or
 * deletes them too. A ReviewFieldValue points at one of these items, and ReviewDTO reads the flag
 * and the options to turn a stored score into the text shown.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.template.Priority;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVIEW_FIELD")
@Description(name = "리뷰 평가 항목", comment = "리뷰 설정의 평가 항목")
public class ReviewFieldImpl implements ReviewField, Priority {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ReviewField", columnName = "REVIEW_FIELD_ID")
    protected Long id;

    @ManyToOne(targetEntity = ReviewConfigImpl.class)
    @JoinColumn(name = "REVIEW_CONFIG_ID")
    @IndexField
    @Description(name = "리뷰 설정")
    protected ReviewConfig reviewConfig;

    @Column(name = "NAME", nullable = false)
    @Description(name = "항목명")
    protected String name;

    @Column(name = "ALIAS", nullable = false)
    @Description(name = "별칭")
    protected String alias;

    /**
     * New instances start as star items, but a row loaded with a null column keeps null here, and
     * getSimpleRate turns that null into false.
     */
    @Column(name = "IS_SIMPLE_RATE")
    @Description(name = "별점 항목 여부")
    protected Boolean simpleRate = true;

    @Column(name = "PRIORITY")
    @Description(name = "순서")
    protected Integer priority;

    /**
     * The FK lives on ReviewFieldOptionImpl.reviewField (mappedBy), so an option added here must
     * also have setReviewField(this) or its REVIEW_FIELD_ID stays empty. With orphanRemoval, an
     * option dropped from this list is deleted at flush.
     */
    @OneToMany(mappedBy = "reviewField", targetEntity = ReviewFieldOptionImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("priority")
    protected List<ReviewFieldOption> reviewFieldOptions = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public ReviewConfig getReviewConfig() {
        return reviewConfig;
    }

    @Override
    public void setReviewConfig(ReviewConfig reviewConfig) {
        this.reviewConfig = reviewConfig;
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
    public String getAlias() {
        return alias;
    }

    @Override
    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public Boolean getSimpleRate() {
        // Boolean.TRUE.equals turns null into false, so callers always get a non-null Boolean and
        // a null column reads as an option item, not a star item.
        return Boolean.TRUE.equals(simpleRate);
    }

    @Override
    public void setSimpleRate(Boolean simpleRate) {
        this.simpleRate = simpleRate;
    }

    @Override
    public Integer getPriority() {
        return priority;
    }

    @Override
    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    @Override
    public List<ReviewFieldOption> getReviewFieldOptions() {
        return reviewFieldOptions;
    }

    @Override
    public void setReviewFieldOptions(List<ReviewFieldOption> reviewFieldOptions) {
        // Only the reference is stored; each option's back-reference must still point to this
        // field for the rows to be linked.
        this.reviewFieldOptions = reviewFieldOptions;
    }
}
