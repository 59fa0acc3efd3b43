package io.lanrara.core.credit.service;

import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.exception.CreditOperationException;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.profile.core.domain.Customer;

/**
 * 적립금 계정
 */
public interface CreditService {

    Credit findCreditById(Long creditId);

    Credit findCreditByAccountNumber(String accountNumber);

    /**
     * 고객의 그 종류 계정 (고객에게 묶이는 종류만. 없으면 null)
     */
    Credit findCredit(Customer customer, CreditType creditType);

    /**
     * 아직 쓰이지 않은 계정 번호 (0000-0000-0000-0000 꼴의 숫자)
     */
    String getUniqueAccountNumber();

    /**
     * 입금할 계정. 고객에게 묶이는 종류면 고객의 기존 계정을 쓰고, 없거나 기프트 카드면 새 계정을 만든다.
     */
    Credit issueCredit(CreditType creditType, BroadleafCurrency currency, Customer customer) throws CreditOperationException;

    Credit save(Credit credit);
}
