package io.lanrara.common.extensibility.context.merge;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Bean;

/**
 * 메소드가 돌려주는 값을 bean 으로 등록하고, {@link #targetRef()} 이름의 collection bean 에 합쳐질 값임을 표시한다.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Bean
public @interface MergeBean {

    /**
     * 값을 합칠 대상 bean 이름
     */
    String targetRef();
}
