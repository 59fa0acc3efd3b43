package io.lanrara.common.util.dto;

import java.io.Serializable;

/**
 * 두 값의 쌍 (예: 차트의 x 축 값과 y 축 값)
 */
public class PairValueDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Object key;
    protected Object value;

    public PairValueDTO(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    public Object getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
