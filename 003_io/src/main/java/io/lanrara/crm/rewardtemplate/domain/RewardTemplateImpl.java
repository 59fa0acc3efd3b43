/*
 * JPA entity for a reward template, stored in T_REWARD_TEMPLATE with joined inheritance.
 * RewardTemplateProcessServiceImpl finds a template by its alias and checks isAvailableNow. It
 * then gives the active rewards reached through the cross-reference rows, in their priority order.
 * The template owns those rows: saving or deleting it cascades to them, and a row removed from the
 * list is deleted.
 */
package io.lanrara.crm.rewardtemplate.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentationAdornedTargetCollection;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REWARD_TEMPLATE")
@Description(name = "리워드 템플릿", comment = "한 번에 주는 리워드들의 묶음. 리워드는 T_REWARD_TEMPLATE_REWARD_XREF 로 묶인다.")
public class RewardTemplateImpl implements RewardTemplate {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "RewardTemplate", columnName = "REWARD_TEMPLATE_ID")
    protected Long id;

    @Column(name = "NAME", nullable = false)
    @Description(name = "이름")
    protected String name;

    /**
     * Declared unique and non-null, so one alias names at most one template; the processing
     * service looks templates up by this key.
     */
    @Column(name = "ALIAS", nullable = false, unique = true)
    @Description(name = "별칭", comment = "실행할 때 부르는 고유한 별칭")
    protected String alias;

    /**
     * Stored as the RewardTemplateType code string and converted through EnumTypeUtil in the
     * accessors; new templates default to CUSTOM.
     */
    @Column(name = "TEMPLATE_TYPE")
    @Description(name = "종류", comment = "RewardTemplateType")
    protected String rewardTemplateType = RewardTemplateType.CUSTOM.getType();

    @Column(name = "IS_ACTIVE")
    @Description(name = "사용 여부")
    protected boolean active = true;

    /**
     * Either window bound may be null, meaning no limit on that side.
     */
    @Column(name = "AVAILABLE_AT")
    @Description(name = "사용 시작 시각")
    protected LocalDateTime availableAt;

    @Column(name = "AVAILABLE_UNTIL")
    @Description(name = "사용 종료 시각")
    protected LocalDateTime availableUntil;

    /**
     * Inverse side of RewardTemplateRewardXrefImpl.rewardTemplate, so each row must also point
     * back here for its foreign key to be written. The list loads sorted by the row's priority,
     * then id, and the process service gives rewards in that order.
     */
    @OneToMany(mappedBy = "rewardTemplate", targetEntity = RewardTemplateRewardXrefImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @AdminPresentationAdornedTargetCollection(targetObjectProperty = "reward", checkable = true)
    @OrderBy("priority, id")
    protected List<RewardTemplateRewardXref> rewardTemplateRewardXrefs = new ArrayList<>();

    @Column(name = "CREATED_AT")
    @Description(name = "생성 시각")
    protected LocalDateTime createdAt;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public void setAlias(final String alias) {
        this.alias = alias;
    }

    @Override
    public RewardTemplateType getRewardTemplateType() {
        return EnumTypeUtil.getEnumType(RewardTemplateType.class, rewardTemplateType);
    }

    @Override
    public void setRewardTemplateType(final RewardTemplateType rewardTemplateType) {
        this.rewardTemplateType = EnumTypeUtil.getType(rewardTemplateType);
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(final boolean active) {
        this.active = active;
    }

    @Override
    public LocalDateTime getAvailableAt() {
        return availableAt;
    }

    @Override
    public void setAvailableAt(final LocalDateTime availableAt) {
        this.availableAt = availableAt;
    }

    @Override
    public LocalDateTime getAvailableUntil() {
        return availableUntil;
    }

    @Override
    public void setAvailableUntil(final LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
    }

    /**
     * Compares LocalDateTime.now(), the system clock in the default zone, against an inclusive
     * start and an exclusive end. For a window from 10:00 to 12:00, both 10:00 and 11:59 are
     * available but 12:00 is not. A null bound removes that side's check, so with both null the
     * template is available at any time.
     */
    @Override
    public boolean isAvailableNow() {
        LocalDateTime now = LocalDateTime.now();
        return (availableAt == null || !now.isBefore(availableAt))
                && (availableUntil == null || now.isBefore(availableUntil));
    }

    @Override
    public List<RewardTemplateRewardXref> getRewardTemplateRewardXrefs() {
        return rewardTemplateRewardXrefs;
    }

    @Override
    public void setRewardTemplateRewardXrefs(final List<RewardTemplateRewardXref> rewardTemplateRewardXrefs) {
        this.rewardTemplateRewardXrefs = rewardTemplateRewardXrefs;
    }
}
