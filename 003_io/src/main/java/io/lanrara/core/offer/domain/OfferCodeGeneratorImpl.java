/*
 * JPA entity for one coupon-code generation setting, stored in T_OFFER_CODE_GENERATOR with joined
 * inheritance and tied to a single promotion. It holds only the settings (name, prefix, random
 * length and quantity). OfferCodeGeneratorServiceImpl looks these rows up by promotion and returns
 * the one with the lowest ID.
 */
package io.lanrara.core.offer.domain;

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

import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferImpl;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_OFFER_CODE_GENERATOR")
@Description(name = "쿠폰 코드 생성기", comment = "프로모션의 쿠폰 코드를 만드는 설정")
public class OfferCodeGeneratorImpl implements OfferCodeGenerator {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "OfferCodeGenerator", columnName = "OFFER_CODE_GENERATOR_ID")
    protected Long id;

    @Column(name = "NAME")
    @Description(name = "이름")
    protected String name;

    /**
     * Required many-to-one, so several generators may point at one promotion, and the service
     * reads only the first of them by ID.
     */
    @ManyToOne(targetEntity = OfferImpl.class, optional = false)
    @JoinColumn(name = "OFFER_ID")
    @IndexField
    @Description(name = "프로모션")
    protected Offer offer;

    @Column(name = "PREFIX")
    @Description(name = "코드 접두어")
    protected String prefix;

    /**
     * Count of random characters after the prefix, per the column description, so prefix "AB" with
     * the default 12 describes 14-character codes. The default applies only to new instances;
     * loading a row replaces it with the stored value, which may be null.
     */
    @Column(name = "CODE_LENGTH")
    @Description(name = "코드 길이", comment = "접두어를 뺀 임의 문자 수")
    protected Integer codeLength = 12;

    /**
     * Defaults to one code per generator; as with codeLength, a loaded row's stored value replaces
     * this default.
     */
    @Column(name = "QUANTITY")
    @Description(name = "생성 장수")
    protected Integer quantity = 1;

    @Override
    public Long getId() {
        return id;
    }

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
    public Offer getOffer() {
        return offer;
    }

    @Override
    public void setOffer(Offer offer) {
        this.offer = offer;
    }

    @Override
    public String getPrefix() {
        return prefix;
    }

    @Override
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Integer getCodeLength() {
        return codeLength;
    }

    @Override
    public void setCodeLength(Integer codeLength) {
        this.codeLength = codeLength;
    }

    @Override
    public Integer getQuantity() {
        return quantity;
    }

    @Override
    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }
}
