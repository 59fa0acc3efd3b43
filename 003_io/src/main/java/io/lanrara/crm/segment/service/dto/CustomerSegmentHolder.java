package io.lanrara.crm.segment.service.dto;

import io.lanrara.common.util.type.SegmentFetchType;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * 상태(사용 중/기간 만료/사용 안 함) 별 고객 세그먼트 목록의 캐시. 목록은 등록된 loader 로 읽고,
 * 세그먼트가 바뀌어 {@link #evict()} 되거나 {@link #LIMIT_MINUTES} 분이 지나면 다시 읽는다.
 * 버전은 목록 내용이 같으면 같다.
 */
public class CustomerSegmentHolder {

    public static final int LIMIT_MINUTES = 10;

    private static volatile Supplier<Map<SegmentFetchType, List<CustomerSegmentItemDTO>>> loader;

    private static volatile Snapshot snapshot;

    private CustomerSegmentHolder() {
    }

    /**
     * 목록을 읽을 loader 를 등록한다. (고객 세그먼트 서비스가 등록한다)
     */
    public static void registerLoader(Supplier<Map<SegmentFetchType, List<CustomerSegmentItemDTO>>> segmentLoader) {
        loader = segmentLoader;
        snapshot = null;
    }

    /**
     * 다음에 쓸 때 목록을 다시 읽게 한다.
     */
    public static void evict() {
        snapshot = null;
    }

    /**
     * 상태 별 고객 세그먼트 목록. loader 가 없으면 빈 map
     */
    public static Map<SegmentFetchType, List<CustomerSegmentItemDTO>> getCachedCustomerSegments() {
        Snapshot current = getSnapshot();
        return current == null ? Collections.emptyMap() : current.segments;
    }

    /**
     * 지금 목록의 버전. loader 가 없으면 null
     */
    public static String getLatestVersion() {
        Snapshot current = getSnapshot();
        return current == null ? null : current.version;
    }

    private static Snapshot getSnapshot() {
        Snapshot current = snapshot;
        if (current != null && LocalDateTime.now().isBefore(current.loadedAt.plusMinutes(LIMIT_MINUTES))) {
            return current;
        }
        Supplier<Map<SegmentFetchType, List<CustomerSegmentItemDTO>>> currentLoader = loader;
        if (currentLoader == null) {
            return null;
        }
        synchronized (CustomerSegmentHolder.class) {
            if (snapshot == current || snapshot == null) {
                Map<SegmentFetchType, List<CustomerSegmentItemDTO>> segments = Collections.unmodifiableMap(currentLoader.get());
                snapshot = new Snapshot(segments, Integer.toHexString(segments.hashCode()), LocalDateTime.now());
            }
            return snapshot;
        }
    }

    private static final class Snapshot {

        private final Map<SegmentFetchType, List<CustomerSegmentItemDTO>> segments;
        private final String version;
        private final LocalDateTime loadedAt;

        private Snapshot(Map<SegmentFetchType, List<CustomerSegmentItemDTO>> segments, String version, LocalDateTime loadedAt) {
            this.segments = segments;
            this.version = version;
            this.loadedAt = loadedAt;
        }
    }
}
