/*
 * JPA entity for table T_REVISION_PERSPECTIVE_ITEM that holds nothing but its own id. The JOINED
 * inheritance strategy means any subclass stores its extra columns in its own table, keyed by this
 * row's id. It uses the second-level cache region named by Revision.CACHE_REGION, the same one the
 * other revision entities use.
 */
package io.lanrara.framework.admin.revision.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@javax.persistence.Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVISION_PERSPECTIVE_ITEM")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Revision.CACHE_REGION)
@Description(
    name = "엔티티 변경 정보 > 엔티티 참조 ID",
    comment = "관리자도구에서 엔티티를 수정할 때 마다 변경된 정보를 저장한다. T_REVISION 으로 시작하는 각 테이블들은 관리자도구를 표시하는 OpenAdmin 의 구성 정보들이다."
)
public class PersistencePerspectiveItemImpl implements PersistencePerspectiveItem {

    /**
     * Filled by the project's IdGenerator under the name PersistencePerspectiveItem, with ITEM_ID
     * given as the column name.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "PersistencePerspectiveItem", columnName = "ITEM_ID")
    protected Long id;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }
}
