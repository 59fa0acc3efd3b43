package io.lanrara.cms.entity.service;

import io.lanrara.cms.entity.domain.CustomEntity;
import io.lanrara.cms.entity.domain.DataRow;
import io.lanrara.cms.entity.domain.type.CustomEntityTargetEntityType;

import java.util.List;
import java.util.Map;

public interface CustomEntityService {

    CustomEntity findCustomEntityById(Long id);

    CustomEntity findCustomEntityByAlias(String alias);

    CustomEntity save(CustomEntity customEntity);

    /**
     * 대상 엔티티에 딸린, 사용 중인 맞춤 엔티티들의 별칭
     */
    List<String> getAliasesByTargetEntityType(CustomEntityTargetEntityType targetEntityType);

    DataRow findDataRowById(Long id);

    /**
     * 맞춤 엔티티의 행 id 들 (순서, id 순)
     *
     * @param fieldValues 필드 이름 -> 값: 값이 같은 행만
     * @param filterValues 필드 이름 -> 검색어: 값에 검색어가 든 행만. 이름이 ".id" 로 끝나면 (참조 필드) 값이 같은 행만
     */
    List<Long> getAllDataRowIds(Long customEntityId, Map<String, String> fieldValues, Map<String, String> filterValues);

    /**
     * 맞춤 엔티티 필드 값의 화면 표시 값. 다른 엔티티를 가리키는 필드이면 그 엔티티의 이름, 아니면 값 그대로.
     */
    String getSectionSpecifiedFieldValue(String customEntityId, String fieldName, String fieldValue);
}
