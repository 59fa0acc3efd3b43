/*
 * JPA entity linking one reward to one reward template with a priority, stored in
 * T_REWARD_TEMPLATE_REWARD_XREF. The unique constraint on template and reward keeps a reward from
 * appearing twice in the same template. The template's list of these rows is sorted by priority
 * and then id.
 */
package io.lanrara.crm.rewardtemplate.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.domain.RewardImpl;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REWARD_TEMPLATE_REWARD_XREF",
        uniqueConstraints = @UniqueConstraint(columnNames = {"REWARD_TEMPLATE_ID", "REWARD_ID"}))
@Description(name = "리워드 템플릿의 리워드")
public class RewardTemplateRewardXrefImpl implements RewardTemplateRewardXref {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "RewardTemplateRewardXref", columnName = "XREF_ID")
    protected Long id;

    // Owning side of the template relation and required; RewardTemplateImpl's list only mirrors
    // this column.
    @ManyToOne(targetEntity = RewardTemplateImpl.class, optional = false)
    @JoinColumn(name = "REWARD_TEMPLATE_ID")
    @IndexField
    @Description(name = "리워드 템플릿")
    protected RewardTemplate rewardTemplate;

    // Required link to the reward, but the process service still skips the reward if it is
    // inactive.
    @ManyToOne(targetEntity = RewardImpl.class, optional = false)
    @JoinColumn(name = "REWARD_ID")
    @IndexField
    @Description(name = "리워드")
    protected Reward reward;

    // Smaller values are given first: with priorities 1 and 2, the priority-1 reward is deposited
    // or assigned before the other. Equal priorities fall back to id order.
    @Column(name = "PRIORITY")
    @Description(name = "순서", comment = "작을수록 먼저 준다")
    protected Integer priority;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public RewardTemplate getRewardTemplate() {
        return rewardTemplate;
    }

    @Override
    public void setRewardTemplate(final RewardTemplate rewardTemplate) {
        this.rewardTemplate = rewardTemplate;
    }

    @Override
    public Reward getReward() {
        return reward;
    }

    @Override
    public void setReward(final Reward reward) {
        this.reward = reward;
    }

    @Override
    public Integer getPriority() {
        return priority;
    }

    @Override
    public void setPriority(final Integer priority) {
        this.priority = priority;
    }
}
