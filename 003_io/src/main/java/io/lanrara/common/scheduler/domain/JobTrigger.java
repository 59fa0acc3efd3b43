package io.lanrara.common.scheduler.domain;

import java.io.Serializable;

/**
 * When a batch job runs: a cron schedule for one {@link JobInfo}.
 */
public interface JobTrigger extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    JobInfo getJobInfo();

    void setJobInfo(JobInfo jobInfo);

    /**
     * Quartz cron expression
     */
    String getCronExpression();

    void setCronExpression(String cronExpression);

    boolean isActive();

    void setActive(boolean active);
}
