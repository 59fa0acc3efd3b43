package io.lanrara.common.enumeration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.util.BLCMessageUtils;

/**
 * 확장 가능한 열거형. 하위 클래스의 상수는 생성될 때 클래스 별로 type 값을 키로 등록된다.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class EnumType<T extends EnumType<T>> implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Map<Class<?>, Map<String, EnumType>> TYPES = new ConcurrentHashMap<>();

    private final int order;
    private final String type;
    private final String friendlyType;
    private final String description;
    private final String translateKey;

    protected EnumType(int order, String type, String friendlyType) {
        this(order, type, friendlyType, null, null);
    }

    protected EnumType(int order, String type, String friendlyType, String description, String translateKey) {
        this.order = order;
        this.type = type;
        this.friendlyType = friendlyType;
        this.description = description;
        this.translateKey = translateKey;
        if (type != null) {
            TYPES.computeIfAbsent(getClass(), k -> Collections.synchronizedMap(new LinkedHashMap<>())).putIfAbsent(type, this);
        }
    }

    /**
     * 메시지 키의 접두어. translateKey 앞에 붙는다.
     */
    protected String getPrefix() {
        return "";
    }

    public int getOrder() {
        return order;
    }

    public String getType() {
        return type;
    }

    public String getFriendlyType() {
        return friendlyType;
    }

    public String getDescription() {
        return description;
    }

    public String getMessageKey() {
        if (StringUtils.isNotBlank(translateKey)) {
            return getPrefix() + translateKey;
        }
        return getPrefix() + StringUtils.replace(StringUtils.lowerCase(type), "_", ".");
    }

    /**
     * 현재 locale 의 메시지. 메시지가 없으면 description, friendlyType, type 순으로 대신한다.
     */
    public String getTranslatedType() {
        String key = getMessageKey();
        try {
            String message = BLCMessageUtils.getMessage(key);
            if (StringUtils.isNotBlank(message) && !StringUtils.equals(message, key)) {
                return message;
            }
        } catch (RuntimeException e) {
            // no message source or no message: fall back below
        }
        return StringUtils.defaultIfBlank(description, StringUtils.defaultIfBlank(friendlyType, type));
    }

    public static <E extends EnumType> E getInstance(Class<? extends EnumType> clazz, String type) {
        if (clazz == null || type == null) {
            return null;
        }
        return (E) getRegistered(clazz).get(type);
    }

    public static <E extends EnumType> E getInstanceFromFriendlyType(Class<? extends EnumType> clazz, String friendlyType) {
        if (clazz == null || friendlyType == null) {
            return null;
        }
        for (EnumType enumType : getTypes(clazz)) {
            if (friendlyType.equals(enumType.getFriendlyType())) {
                return (E) enumType;
            }
        }
        return null;
    }

    /**
     * 등록된 상수들을 order 순으로 (같은 order 는 선언 순으로) 돌려준다.
     */
    public static <E extends EnumType> List<E> getTypes(Class<? extends EnumType> clazz) {
        if (clazz == null) {
            return new ArrayList<>();
        }
        Map<String, EnumType> registered = getRegistered(clazz);
        List<E> types;
        synchronized (registered) {
            types = new ArrayList<>((Collection<E>) registered.values());
        }
        types.sort(Comparator.comparingInt(EnumType::getOrder));
        return types;
    }

    private static Map<String, EnumType> getRegistered(Class<?> clazz) {
        Map<String, EnumType> registered = TYPES.get(clazz);
        if (registered == null) {
            // 상수는 클래스가 초기화될 때 등록되므로, 아직 쓰인 적 없는 클래스는 먼저 초기화한다.
            try {
                Class.forName(clazz.getName(), true, clazz.getClassLoader());
            } catch (ClassNotFoundException e) {
                return Collections.emptyMap();
            }
            registered = TYPES.get(clazz);
        }
        return registered == null ? Collections.emptyMap() : registered;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return StringUtils.equals(type, ((EnumType) obj).type);
    }

    @Override
    public int hashCode() {
        return 31 * getClass().hashCode() + (type == null ? 0 : type.hashCode());
    }

    @Override
    public String toString() {
        return type;
    }
}
