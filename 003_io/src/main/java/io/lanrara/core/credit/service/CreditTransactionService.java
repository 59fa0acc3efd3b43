package io.lanrara.core.credit.service;

import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.CreditTransaction;
import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.exception.CreditOperationException;

import java.math.BigDecimal;

/**
 * 적립금 계정의 입금, 출금과 잔액
 */
public interface CreditTransactionService {

    /**
     * 계정 번호의 계정에 입금한다. 잔액(availableAdded)을 다시 계산한다.
     *
     * @throws CreditOperationException 계정이 없거나 쓸 수 없을 때, 금액이 0 이하일 때, 다른 고객의 계정일 때
     */
    CreditTransaction deposit(CreditOperationRequest request) throws CreditOperationException;

    /**
     * 계정 번호의 계정에서 출금한다. 잔액(availableSubtracted)을 다시 계산한다.
     *
     * @throws CreditOperationException 입금과 같은 경우에 더해, 잔액이 모자랄 때
     */
    CreditTransaction subtract(CreditOperationRequest request) throws CreditOperationException;

    /**
     * 거래에서 계산한 잔액: 유효한(확인된, 소멸하지 않은) 입금의 합 - 유효한 출금의 합
     */
    BigDecimal getAvailableAmount(Credit credit);
}
