package io.lanrara.common.extension;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * 클래스를 bean 으로 만들고, 만들어진 뒤 {@link #manager()} 이름의 ExtensionManager 에 {@link #priority()} 순서로 등록한다.
 * (낮은 값이 먼저 호출된다) {@link RegisterExtensionHandlerBeanPostProcessor} 참고.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Component
public @interface RegisterExtensionHandler {

    /**
     * 등록할 ExtensionManager 의 bean 이름
     */
    String manager();

    int priority();
}
