package io.lanrara.core.statistic.service;

import org.springframework.stereotype.Component;

/**
 * 통계 화면의 표현식 빈 (rcmStatisticViewVariableExpression). 대시보드 컨트롤러가 주입받지만 아직 쓰는 표현식이 없다.
 */
@Component("rcmStatisticViewVariableExpression")
public class StatisticViewVariableExpression {
}
