/*
 * Holds paging state for lists. page and pageSize come from the request or from defaults. The
 * caller sets totalCount and then calls init to derive totalPages and clamp page. getOffset
 * converts the page into a zero-based row position. totalPages stays 0 until init runs after
 * setTotalCount.
 */
package io.lanrara.common.web.response;

import io.lanrara.common.util.NumberUtil;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

/**
 * 목록의 페이지 정보. page 는 1 부터 시작한다.
 */
public class Paging implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int DEFAULT_PAGE_SIZE = 20;

    protected int page = 1;
    protected int pageSize = DEFAULT_PAGE_SIZE;
    protected Integer totalCount;
    protected int totalPages;

    public Paging() {
    }

    /**
     * 요청 파라미터 "page", "pageSize" 로 만든다.
     */
    public Paging(HttpServletRequest request) {
        if (request != null) {
            // Null or non-positive values leave the defaults, page 1 and size 20.
            Integer requestedPage = NumberUtil.getInteger(request.getParameter("page"), null);
            Integer requestedPageSize = NumberUtil.getInteger(request.getParameter("pageSize"), null);
            if (requestedPage != null && requestedPage > 0) {
                this.page = requestedPage;
            }
            if (requestedPageSize != null && requestedPageSize > 0) {
                this.pageSize = requestedPageSize;
            }
        }
    }

    /**
     * totalCount 로 전체 페이지 수를 구하고, 범위를 벗어난 page 를 마지막 페이지로 맞춘다.
     */
    public void init() {
        int total = totalCount == null ? 0 : totalCount;
        // Ceiling division is done in long to avoid overflow: 45 rows at size 20 give (45 + 19) /
        // 20 = 3 pages.
        this.totalPages = total == 0 ? 0 : (int) ((total + (long) pageSize - 1) / pageSize);
        if (page < 1) {
            page = 1;
        }
        // With 3 pages, a requested page 7 becomes 3; with no rows, the requested page is kept.
        if (totalPages > 0 && page > totalPages) {
            page = totalPages;
        }
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        // Zero or negative sizes fall back to 20, which keeps init's division nonzero.
        this.pageSize = pageSize > 0 ? pageSize : DEFAULT_PAGE_SIZE;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalPages() {
        return totalPages;
    }

    /**
     * 현재 페이지의 첫 행 위치 (0 부터)
     */
    public int getOffset() {
        // Page 3 at size 20 gives offset 40; the long product is capped at Integer.MAX_VALUE
        // rather than wrapping.
        return (int) Math.min(Integer.MAX_VALUE, (long) (page - 1) * pageSize);
    }
}
