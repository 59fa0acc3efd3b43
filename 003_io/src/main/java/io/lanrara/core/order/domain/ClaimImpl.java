/*
 * JPA entity for a claim against a placed order, stored in T_CLAIM with JOINED inheritance, so the
 * return subclass adds its own table joined by id. The claim owns its line items through a
 * cascading, orphan-removing one-to-many. It also references the order, the chosen reason, a
 * location, and two addresses whose persistence cascades from the claim. The claim type is stored
 * as a string and converted to and from ClaimType through EnumTypeUtil on every get and set.
 * Creation info is filled by a pre-persist hook before the first insert.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.audit.domain.CreatedInfo;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.domain.LocationImpl;
import io.lanrara.core.order.service.type.ClaimType;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import org.dalnovan.profile.core.domain.Address;
import org.dalnovan.profile.core.domain.AddressImpl;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CLAIM")
@Description(name = "클레임", comment = "주문에 대한 취소, 반품, 교환 요청")
public class ClaimImpl implements Claim {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "Claim", columnName = "CLAIM_ID")
    protected Long id;

    /**
     * Unique at the column level. ClaimServiceImpl.generateClaimNumber picks a number by counting
     * the order's claims, then steps past any number another claim already holds.
     */
    @Column(name = "CLAIM_NUMBER", unique = true)
    @IndexField
    @Description(name = "클레임 번호")
    protected String claimNumber;

    /**
     * Raw string form of ClaimType. Read and write it only through getClaimType and setClaimType,
     * so the stored text stays in the form EnumTypeUtil produces.
     */
    @Column(name = "CLAIM_TYPE")
    @Description(name = "클레임 유형", comment = "ClaimType (CANCEL, RETURN, EXCHANGE)")
    protected String claimType;

    @ManyToOne(targetEntity = PlacedOrderImpl.class)
    @JoinColumn(name = "ORDER_ID")
    @IndexField
    @Description(name = "주문")
    protected PlacedOrder placedOrder;

    /**
     * The owning side is ClaimItemImpl.claim, so each item needs setClaim pointing back here or
     * its join column stays empty. Cascade ALL saves the items with the claim, and orphanRemoval
     * deletes an item dropped from this list. Items load in id order.
     */
    @OneToMany(mappedBy = "claim", targetEntity = ClaimItemImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("id")
    protected List<ClaimItem> claimItems = new ArrayList<>();

    @ManyToOne(targetEntity = ClaimReasonImpl.class)
    @JoinColumn(name = "CLAIM_REASON_ID")
    @Description(name = "클레임 사유")
    protected ClaimReason claimReason;

    @Column(name = "REASON", length = 2000)
    @Description(name = "사유", comment = "고객이 적은 사유")
    protected String reason;

    /**
     * The address row cascades from the claim, so a new address set here is inserted when the
     * claim is saved. requestClaim fills this only for plain returns, and exchangeAddress only for
     * exchanges.
     */
    @ManyToOne(targetEntity = AddressImpl.class, cascade = CascadeType.ALL)
    @JoinColumn(name = "COLLECT_ADDRESS_ID")
    @Description(name = "회수지 주소")
    protected Address collectAddress;

    @ManyToOne(targetEntity = AddressImpl.class, cascade = CascadeType.ALL)
    @JoinColumn(name = "EXCHANGE_ADDRESS_ID")
    @Description(name = "교환 배송지 주소")
    protected Address exchangeAddress;

    /**
     * Whole-claim refund with 19 digits, 5 of them after the point. requestClaim sets it from the
     * estimate, and RETURN_SUBMIT recomputes it with the responsibility settled at inspection.
     */
    @Column(name = "REFUND_AMOUNT", precision = 19, scale = 5)
    @Description(name = "환불 금액")
    protected BigDecimal refundAmount;

    @ManyToOne(targetEntity = LocationImpl.class)
    @JoinColumn(name = "LOCATION_ID")
    @Description(name = "회수 거점")
    protected Location location;

    /**
     * Set at creation for cancels, together with completedDate. Set at RETURN_APPROVE for returns,
     * so it stays null while a return is still REQUESTED.
     */
    @Column(name = "APPROVED_DATE")
    @Description(name = "승인 일시")
    protected LocalDateTime approvedDate;

    @Column(name = "COMPLETED_DATE")
    @Description(name = "완료 일시")
    protected LocalDateTime completedDate;

    @Embedded
    protected CreatedInfo created;

    /**
     * Runs before the first insert. The current value is handed to CreatedInfo.fill, and its
     * result replaces the field.
     */
    @PrePersist
    protected void prePersistClaim() {
        created = CreatedInfo.fill(created);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getClaimNumber() {
        return claimNumber;
    }

    @Override
    public void setClaimNumber(String claimNumber) {
        this.claimNumber = claimNumber;
    }

    @Override
    public ClaimType getClaimType() {
        // Converts the stored string back to ClaimType on each call; nothing is cached.
        return EnumTypeUtil.getEnumType(ClaimType.class, claimType);
    }

    @Override
    public void setClaimType(ClaimType claimType) {
        this.claimType = EnumTypeUtil.getType(claimType);
    }

    @Override
    public PlacedOrder getPlacedOrder() {
        return placedOrder;
    }

    @Override
    public void setPlacedOrder(PlacedOrder placedOrder) {
        this.placedOrder = placedOrder;
    }

    @Override
    public List<ClaimItem> getClaimItems() {
        return claimItems;
    }

    /**
     * Replaces the list itself. requestClaim builds every item, links each one back through
     * setClaim, and passes the whole list here.
     */
    @Override
    public void setClaimItems(List<ClaimItem> claimItems) {
        this.claimItems = claimItems;
    }

    @Override
    public ClaimReason getClaimReason() {
        return claimReason;
    }

    @Override
    public void setClaimReason(ClaimReason claimReason) {
        this.claimReason = claimReason;
    }

    @Override
    public String getReason() {
        return reason;
    }

    @Override
    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public Address getCollectAddress() {
        return collectAddress;
    }

    @Override
    public void setCollectAddress(Address collectAddress) {
        this.collectAddress = collectAddress;
    }

    @Override
    public Address getExchangeAddress() {
        return exchangeAddress;
    }

    @Override
    public void setExchangeAddress(Address exchangeAddress) {
        this.exchangeAddress = exchangeAddress;
    }

    @Override
    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    @Override
    public void setRefundAmount(BigDecimal refundAmount) {
        this.refundAmount = refundAmount;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public LocalDateTime getApprovedDate() {
        return approvedDate;
    }

    @Override
    public void setApprovedDate(LocalDateTime approvedDate) {
        this.approvedDate = approvedDate;
    }

    @Override
    public LocalDateTime getCompletedDate() {
        return completedDate;
    }

    @Override
    public void setCompletedDate(LocalDateTime completedDate) {
        this.completedDate = completedDate;
    }

    public CreatedInfo getCreated() {
        return created;
    }

    public void setCreated(CreatedInfo created) {
        this.created = created;
    }
}
