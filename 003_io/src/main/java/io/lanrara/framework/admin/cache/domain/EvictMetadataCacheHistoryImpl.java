/*
 * JPA entity that records, for each server node, the id of the latest metadata eviction that node
 * has carried out. It is mapped to T_CACHED_METADATA_HISTORY with joined inheritance, so any
 * subclass adds its own table joined on the id. It has only plain accessors, and nothing here
 * checks that lastEvictedId grows.
 */
package io.lanrara.framework.admin.cache.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CACHED_METADATA_HISTORY")
@Description(name = "Admin 메타데이터 Evict 이력", comment = "CachedMetadata 의 Evict 내역 관리")
public class EvictMetadataCacheHistoryImpl implements EvictMetadataCacheHistory {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "EvictMetadataCacheHistory", columnName = "HISTORY_ID")
    protected Long id;

    /**
     * Composite index with NODE first, so lookups by node, or by node and last evicted id
     * together, can use it.
     */
    @Column(name = "NODE")
    @IndexField(columnNames = {"NODE", "LAST_EVICTED_ID"})
    @Description(name = "노드명", comment = "메타데이터 캐시를 Evict 한 서버 노드")
    protected String node;

    /**
     * Per the column description, this holds an id that the node has already evicted.
     */
    @Column(name = "LAST_EVICTED_ID")
    @Description(name = "최근 Evict ID", comment = "각 서버 노드에서 가장 최근에 Evict 한 CachedMetadataImpl.id")
    protected Long lastEvictedId;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getNode() {
        return node;
    }

    @Override
    public Long getLastEvictedId() {
        return lastEvictedId;
    }

    /**
     * setId is not declared on EvictMetadataCacheHistory, so it is reachable only through this
     * class type.
     */
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setNode(final String node) {
        this.node = node;
    }

    @Override
    public void setLastEvictedId(final Long lastEvictedId) {
        this.lastEvictedId = lastEvictedId;
    }

}
