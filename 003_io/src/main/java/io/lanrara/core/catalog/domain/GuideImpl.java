/*
 * Maps Guide onto table T_GUIDE as a JPA entity with a title, HTML contents in a column marked
 * @Text, and an active flag. JOINED inheritance gives any subclass entity its own table, joined by
 * primary key.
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
@Table(name = "T_GUIDE")
@Description(name = "안내", comment = "상품 상세에 붙이는 공통 안내 (배송/교환/사이즈 안내 등)")
public class GuideImpl implements Guide {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "Guide", columnName = "GUIDE_ID")
    protected Long id;

    @Column(name = "TITLE")
    @Description(name = "제목")
    protected String title;

    @Text
    @Column(name = "CONTENTS")
    @Description(name = "내용 (HTML)")
    protected String contents;

    /**
     * Starts as true on new instances but can load as null from a NULL column.
     */
    @Column(name = "IS_ACTIVE")
    @Description(name = "사용 여부")
    protected Boolean active = true;

    @Override
    public Long getId() {
        return id;
    }

    /**
     * The Guide interface only reads the id, so this setter sits outside it.
     */
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getContents() {
        return contents;
    }

    @Override
    public void setContents(String contents) {
        this.contents = contents;
    }

    @Override
    public boolean isActive() {
        // Null reads as false, so an unset flag counts as inactive.
        return Boolean.TRUE.equals(active);
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }
}
