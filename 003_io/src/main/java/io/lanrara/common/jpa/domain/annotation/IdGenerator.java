package io.lanrara.common.jpa.domain.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Id 필드의 값을 자동으로 만든다. {@link #value()} 이름의 구간을 쓰는 테이블 기반 id 생성기가 붙는다.
 * (io.lanrara.common.jpa.config.persistence.PlatformSessionFactoryBuilderFactory 가 적용한다)
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface IdGenerator {

    /**
     * id 생성 구간의 이름
     */
    String value();

    /**
     * id 컬럼 이름
     */
    String columnName() default "";

    /**
     * 한 번에 받아 두는 id 의 수. 1 이면 id 가 노드와 상관없이 만든 차례를 따른다
     */
    int allocationSize() default 50;
}
