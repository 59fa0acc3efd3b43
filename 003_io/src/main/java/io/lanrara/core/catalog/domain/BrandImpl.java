/*
 * Maps Brand onto table T_BRAND as a JPA entity, storing each property in its own column through
 * field access. JOINED inheritance gives any subclass entity its own table, joined to T_BRAND by
 * primary key. The id field carries the project's @IdGenerator annotation with key Brand and
 * column BRAND_ID.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_BRAND")
@Description(name = "브랜드", comment = "상품의 브랜드")
public class BrandImpl implements Brand {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "Brand", columnName = "BRAND_ID")
    protected Long id;

    @Column(name = "NAME")
    @Description(name = "브랜드명")
    protected String name;

    @Column(name = "ENGLISH_NAME")
    @Description(name = "영문명")
    protected String englishName;

    @Column(name = "LOGO_URL")
    @Description(name = "로고 URL")
    protected String logoUrl;

    @Text
    @Column(name = "DESCRIPTION")
    @Description(name = "소개")
    protected String description;

    /**
     * Nullable Boolean that starts as true on new instances; a row whose IS_ACTIVE is NULL loads
     * as null here.
     */
    @Column(name = "IS_ACTIVE")
    @Description(name = "사용 여부")
    protected Boolean active = true;

    @Override
    public Long getId() {
        return id;
    }

    /**
     * Brand does not declare this setter, so code that holds only the interface cannot change the
     * id.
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
    public String getEnglishName() {
        return englishName;
    }

    @Override
    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    @Override
    public String getLogoUrl() {
        return logoUrl;
    }

    @Override
    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean isActive() {
        // Boolean.TRUE.equals maps null to false, so a NULL column reads as inactive instead of
        // throwing on unboxing.
        return Boolean.TRUE.equals(active);
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }
}
