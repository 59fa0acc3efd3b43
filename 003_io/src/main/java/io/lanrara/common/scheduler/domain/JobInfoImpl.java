/*
 * Maps a batch job to table T_JOB_INFO through JPA: a required display name, the required fully
 * qualified name of the job class (up to 500 characters), and an optional description of up to
 * 1000. JOINED inheritance lets a subclass entity keep its own columns in a separate table joined
 * on the id.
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
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_JOB_INFO")
@Description(name = "Batch job", comment = "Batch jobs the scheduler can run")
public class JobInfoImpl implements JobInfo {

    private static final long serialVersionUID = 1L;

    /**
     * The id is annotated for the program's generator under the key JobInfo, with column
     * JOB_INFO_ID.
     */
    @Id
    @Description(name = "ID", comment = "sequence id")
    @IdGenerator(value = "JobInfo", columnName = "JOB_INFO_ID")
    protected Long id;

    @Column(name = "NAME", nullable = false)
    @Description(name = "Name")
    protected String name;

    /**
     * The column rejects null, so a job must name its class before it is saved. Names longer than
     * 500 characters don't fit the column.
     */
    @Column(name = "CLASS_NAME", nullable = false, length = 500)
    @IndexField
    @Description(name = "Job class", comment = "fully qualified name of the job class")
    protected String className;

    @Column(name = "DESCRIPTION", length = 1000)
    @Description(name = "Description")
    protected String description;

    @Override
    public Long getId() {
        return id;
    }

    /**
     * setId is not part of JobInfo, so code that holds only the interface cannot change the id.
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
    public String getClassName() {
        return className;
    }

    @Override
    public void setClassName(final String className) {
        this.className = className;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(final String description) {
        this.description = description;
    }
}
