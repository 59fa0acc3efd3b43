/*
 * Wraps the form DTO in the view the claim processing reads. withClaimRequestDTO must be called to
 * fill the derived fields. Until then the claim type reads as RETURN, entire is false and the item
 * list is empty.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ResponsibilityType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 처리할 클레임 요청. 폼 값(ClaimRequestDTO) 에서 클레임 유형을 풀고, 수량이 0 인 상품은 뺀다.
 */
public class ClaimRequest {

    protected ClaimRequestDTO claimRequestDTO;
    protected ClaimType claimType;
    protected boolean entire;
    protected ResponsibilityType responsibilityType;
    protected List<ClaimItemRequestDTO> claimItems = new ArrayList<>();

    /**
     * A null dto only stores null and leaves any previously derived fields untouched.
     */
    public ClaimRequest withClaimRequestDTO(ClaimRequestDTO dto) {
        this.claimRequestDTO = dto;
        if (dto != null) {
            // Upper-casing lets lower-case path values such as "cancel" match the enum type. If
            // the lookup yields null, getClaimType reports RETURN.
            this.claimType = EnumTypeUtil.getEnumType(ClaimType.class, StringUtils.upperCase(dto.getClaimType()));
            this.entire = dto.isEntire();
            this.responsibilityType = dto.getResponsibilityType();
            // A fresh list is made on every call, so calling again replaces the items instead of
            // appending to them.
            this.claimItems = new ArrayList<>();
            if (dto.getClaimItems() != null) {
                for (ClaimItemRequestDTO item : dto.getClaimItems()) {
                    // For example, the entries (id 5, qty 2), (id null, qty 1) and (id 7, qty 0)
                    // leave only id 5. Kept entries are the same objects as in the form.
                    if (item != null && item.getFulfillmentGroupItemId() != null && item.getQuantity() > 0) {
                        this.claimItems.add(item);
                    }
                }
            }
        }
        return this;
    }

    public ClaimRequestDTO getClaimRequestDTO() {
        return claimRequestDTO;
    }

    /**
     * 요청한 클레임 유형. 유형이 없으면 반품으로 본다.
     */
    public ClaimType getClaimType() {
        return claimType == null ? ClaimType.RETURN : claimType;
    }

    public boolean isEntire() {
        return entire;
    }

    public ResponsibilityType getResponsibilityType() {
        return responsibilityType;
    }

    public List<ClaimItemRequestDTO> getClaimItems() {
        return claimItems;
    }
}
