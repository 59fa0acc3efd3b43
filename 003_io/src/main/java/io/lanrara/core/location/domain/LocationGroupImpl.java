/*
 * JPA entity for a named group of locations. Its member list is the inverse side of LocationImpl's
 * locationGroup, so membership lives only on each location row. The list starts empty, so
 * getLocations on a new group returns an empty list, not null.
 */
package io.lanrara.core.location.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_LOCATION_GROUP")
@Description(name = "거점 그룹", comment = "거점 묶음")
public class LocationGroupImpl implements LocationGroup {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "LocationGroup", columnName = "LOCATION_GROUP_ID")
    protected Long id;

    @Column(name = "NAME", nullable = false)
    @Description(name = "그룹명")
    protected String name;

    /**
     * mappedBy makes this the inverse side. Adding a location here alone writes nothing; the
     * location's setLocationGroup must point to this group. The list is loaded sorted by location
     * name.
     */
    @OneToMany(mappedBy = "locationGroup", targetEntity = LocationImpl.class)
    @OrderBy("name")
    protected List<Location> locations = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    /**
     * Not declared on LocationGroup, so the id can be set only through this class.
     */
    public void setId(Long id) {
        this.id = id;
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
    public List<Location> getLocations() {
        return locations;
    }

    @Override
    public void setLocations(List<Location> locations) {
        this.locations = locations;
    }
}
