/*
 * Contract for one media item on a review: its owning review, full URL, MIME type and a priority
 * value.
 */
package io.lanrara.core.review.domain;

import java.io.Serializable;

/**
 * 리뷰에 올린 사진/동영상
 */
public interface ReviewAsset extends Serializable {

    Long getId();

    Review getReview();

    void setReview(Review review);

    /**
     * 자산의 전체 URL
     */
    String getUrl();

    void setUrl(String url);

    String getMimeType();

    void setMimeType(String mimeType);

    Integer getPriority();

    void setPriority(Integer priority);
}
