/*
 * JPA entity for one location with a required, indexed name, an optional address and phone number,
 * two Boolean flags and an optional group. The flags are stored as nullable Boolean columns. They
 * default to pickup unavailable and active. The getters read a null column as false, so only an
 * explicit true counts.
 */
package io.lanrara.core.location.domain;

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

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_LOCATION")
@Description(name = "거점", comment = "상품을 보관하고 내보내는 창고 또는 매장")
public class LocationImpl implements Location {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "Location", columnName = "LOCATION_ID")
    protected Long id;

    /**
     * NAME is non-nullable and indexed; a location cannot be saved without a name.
     */
    @Column(name = "NAME", nullable = false)
    @IndexField
    @Description(name = "거점명")
    protected String name;

    @Column(name = "ADDRESS")
    @Description(name = "주소")
    protected String address;

    @Column(name = "PHONE_NUMBER")
    @Description(name = "전화번호")
    protected String phoneNumber;

    /**
     * Defaults to false for new instances. isPickupAvailable returns true only for a stored TRUE.
     */
    @Column(name = "IS_PICKUP_AVAILABLE")
    @Description(name = "픽업 가능 여부", comment = "고객이 직접 찾아갈 수 있는 거점인지 여부")
    protected Boolean pickupAvailable = false;

    /**
     * This is the owning side of the group relation, so setting it is what saves membership. The
     * join column is nullable, so a location may belong to no group.
     */
    @ManyToOne(targetEntity = LocationGroupImpl.class)
    @JoinColumn(name = "LOCATION_GROUP_ID")
    @Description(name = "거점 그룹")
    protected LocationGroup locationGroup;

    /**
     * Defaults to true for new instances, but a null stored value makes isActive return false.
     */
    @Column(name = "IS_ACTIVE")
    @Description(name = "사용 여부")
    protected Boolean active = true;

    @Override
    public Long getId() {
        return id;
    }

    @Override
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
    public String getAddress() {
        return address;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public boolean isPickupAvailable() {
        return Boolean.TRUE.equals(pickupAvailable);
    }

    @Override
    public void setPickupAvailable(boolean pickupAvailable) {
        this.pickupAvailable = pickupAvailable;
    }

    @Override
    public LocationGroup getLocationGroup() {
        return locationGroup;
    }

    @Override
    public void setLocationGroup(LocationGroup locationGroup) {
        this.locationGroup = locationGroup;
    }

    @Override
    public boolean isActive() {
        // Boolean.TRUE.equals avoids a NullPointerException from unboxing a null column.
        return Boolean.TRUE.equals(active);
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }
}
