/*
 * JPA entity for a named image resize setting, stored as one row of T_STATIC_ASSET_RESIZE_CONFIG.
 * It holds a name, a target width and height in pixels, and a flag for keeping the aspect ratio.
 * Each accessor reads or writes one field directly.
 */
package io.lanrara.cms.file.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_STATIC_ASSET_RESIZE_CONFIG")
@Description(name = "이미지 크기 설정", comment = "이미지 URL 뒤에 이름을 붙여 줄인 크기로 보일 때의 설정")
public class StaticAssetResizeConfigImpl implements StaticAssetResizeConfig {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "StaticAssetResizeConfig", columnName = "RESIZE_CONFIG_ID")
    protected Long id;

    /**
     * The name is unique and not null, because it is the key that image URLs use to pick a
     * setting.
     */
    @Column(name = "NAME", nullable = false, unique = true)
    @Description(name = "이름", comment = "이미지 URL 의 쿼리로 쓰는 이름")
    protected String name;

    /**
     * Width and height are nullable Integers, so either one can be left unset.
     */
    @Column(name = "WIDTH")
    @Description(name = "너비(px)")
    protected Integer width;

    @Column(name = "HEIGHT")
    @Description(name = "높이(px)")
    protected Integer height;

    /**
     * New settings keep the aspect ratio unless it is turned off.
     */
    @Column(name = "KEEP_RATIO")
    @Description(name = "비율 유지")
    protected boolean keepRatio = true;

    @Override
    public Long getId() {
        return id;
    }

    /**
     * setId is not part of the StaticAssetResizeConfig interface.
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
    public Integer getWidth() {
        return width;
    }

    @Override
    public void setWidth(final Integer width) {
        this.width = width;
    }

    @Override
    public Integer getHeight() {
        return height;
    }

    @Override
    public void setHeight(final Integer height) {
        this.height = height;
    }

    @Override
    public boolean isKeepRatio() {
        return keepRatio;
    }

    @Override
    public void setKeepRatio(final boolean keepRatio) {
        this.keepRatio = keepRatio;
    }
}
