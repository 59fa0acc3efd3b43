package io.lanrara.cms.file.domain;

import java.io.Serializable;

/**
 * 이미지 파일을 줄여 보일 때의 크기 설정. 이미지 URL 뒤에 설정 이름을 붙여 (예: ?largeAdminThumbnail) 쓴다.
 */
public interface StaticAssetResizeConfig extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    Integer getWidth();

    void setWidth(Integer width);

    Integer getHeight();

    void setHeight(Integer height);

    /**
     * 가로세로 비율을 지키는지 여부
     */
    boolean isKeepRatio();

    void setKeepRatio(boolean keepRatio);
}
