package io.lanrara.crm.rank.service;

import io.lanrara.crm.rank.domain.CustomerRank;

import java.util.List;

public interface CustomerRankService {

    /**
     * 사용 중인 등급들 (낮은 등급부터)
     */
    List<CustomerRank> getAllCustomerRanks();

    /**
     * 사용 중인 등급 목록의 버전. 목록(id, 이름)이 같으면 같고, 등급이 없으면 null
     */
    String getLatestVersion();
}
