package io.lanrara.core.location.domain;

import java.io.Serializable;

/**
 * 상품을 보관하고 내보내는 거점 (창고, 매장). 재고(Inventory)와 반품 회수지가 거점에 묶인다.
 */
public interface Location extends Serializable {

    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    /**
     * 거점 주소 (한 줄)
     */
    String getAddress();

    void setAddress(String address);

    String getPhoneNumber();

    void setPhoneNumber(String phoneNumber);

    /**
     * 고객이 직접 찾아갈 수 있는 거점(매장 픽업)인지 여부
     */
    boolean isPickupAvailable();

    void setPickupAvailable(boolean pickupAvailable);

    LocationGroup getLocationGroup();

    void setLocationGroup(LocationGroup locationGroup);

    boolean isActive();

    void setActive(boolean active);
}
