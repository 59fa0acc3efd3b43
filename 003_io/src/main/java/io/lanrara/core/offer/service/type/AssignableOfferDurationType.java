package io.lanrara.core.offer.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.LocalDateTimeUtil;

import java.time.LocalDateTime;

/**
 * 고객에게 지급한 특전을 쓸 수 있는 기간을 정하는 방식
 */
public class AssignableOfferDurationType extends EnumType<AssignableOfferDurationType> {

    private static final long serialVersionUID = 1L;

    public static final AssignableOfferDurationType SPECIFIC = new AssignableOfferDurationType(100, "SPECIFIC", "Specific", "기간 지정", "specific");
    public static final AssignableOfferDurationType UPTO_DAYS = new AssignableOfferDurationType(200, "UPTO_DAYS", "Upto Days", "지급 후 N일", "upto.days");

    public AssignableOfferDurationType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }

    @Override
    protected String getPrefix() {
        return "global.type.assignable.offer.duration.type.";
    }

    /**
     * 고객에게 지급할 때 특전 사용 시작 일시: 기간 지정이면 특전의 시작 일시, 지급 후 N일이면 지금
     */
    public LocalDateTime getStartDate(LocalDateTime availableAt) {
        if (this.equals(UPTO_DAYS)) {
            return LocalDateTime.now();
        }
        return availableAt;
    }

    /**
     * 고객에게 지급할 때 특전 사용 끝 일시: 기간 지정이면 특전의 끝 일시, 지급 후 N일이면 N일 뒤 하루의 끝 (특전의 끝을 넘지 않는다)
     */
    public LocalDateTime getEndDate(LocalDateTime availableUntil, Integer uptoDay) {
        if (this.equals(UPTO_DAYS) && uptoDay != null) {
            LocalDateTime end = LocalDateTimeUtil.getEndOfDay(LocalDateTime.now().plusDays(uptoDay));
            return availableUntil != null && availableUntil.isBefore(end) ? availableUntil : end;
        }
        return availableUntil;
    }
}
