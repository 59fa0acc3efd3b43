package io.lanrara.common.scheduler.domain;

import java.io.Serializable;

/**
 * A batch job the scheduler can run: the class that implements it.
 */
public interface JobInfo extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    /**
     * Fully qualified name of the job class
     */
    String getClassName();

    void setClassName(String className);

    String getDescription();

    void setDescription(String description);
}
