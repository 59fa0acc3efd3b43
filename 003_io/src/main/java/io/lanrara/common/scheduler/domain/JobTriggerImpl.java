/*
 * Maps one cron schedule of a batch job to table T_JOB_TRIGGER. Each trigger must point to exactly
 * one JobInfoImpl row through JOB_INFO_ID, while one job may have many triggers. The cron text is
 * required, and its field names the validator bean used for it. A new trigger is active unless it
 * is switched off.
 */
package io.lanrara.common.scheduler.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.ValidationConfiguration;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_JOB_TRIGGER")
@Description(name = "Batch job trigger", comment = "Cron schedules of the batch jobs")
public class JobTriggerImpl implements JobTrigger {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "sequence id")
    @IdGenerator(value = "JobTrigger", columnName = "JOB_TRIGGER_ID")
    protected Long id;

    @Column(name = "NAME", nullable = false)
    @Description(name = "Name")
    protected String name;

    /**
     * targetEntity is needed because the field is typed by the JobInfo interface, which JPA cannot
     * map on its own. optional = false declares that a trigger always has a job.
     */
    @ManyToOne(targetEntity = JobInfoImpl.class, optional = false)
    @JoinColumn(name = "JOB_INFO_ID")
    @IndexField
    @Description(name = "Batch job")
    protected JobInfo jobInfo;

    /**
     * Stored as plain text. The annotation ties the field to the validator bean named
     * rcmCronExpressionValidator.
     */
    @Column(name = "CRON_EXPRESSION", nullable = false)
    @Description(name = "Cron expression", comment = "Quartz cron expression")
    @ValidationConfiguration(validationImplementation = "rcmCronExpressionValidator")
    protected String cronExpression;

    /**
     * A primitive that defaults to true, so a trigger created with new is active until
     * setActive(false) is called.
     */
    @Column(name = "IS_ACTIVE")
    @Description(name = "Active")
    protected boolean active = true;

    @Override
    public Long getId() {
        return id;
    }

    /**
     * Not declared on JobTrigger, so code typed by the interface cannot reassign the id.
     */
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
    public JobInfo getJobInfo() {
        return jobInfo;
    }

    @Override
    public void setJobInfo(final JobInfo jobInfo) {
        this.jobInfo = jobInfo;
    }

    @Override
    public String getCronExpression() {
        return cronExpression;
    }

    @Override
    public void setCronExpression(final String cronExpression) {
        this.cronExpression = cronExpression;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(final boolean active) {
        this.active = active;
    }
}
