/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.extension;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds the handlers of one extension point, ordered by priority (lower numbers first), and offers a proxy of
 * the handler interface that calls them in that order.
 * <p>
 * For a method returning {@link ExtensionResultStatusType}, the proxy calls each enabled handler until one returns
 * HANDLED_STOP, or HANDLED when {@link #continueOnHandled()} is false; HANDLED_CONTINUE and NOT_HANDLED go on to
 * the next handler. It returns the last status other than NOT_HANDLED, or NOT_HANDLED when no handler handled the
 * call. For any other method, every enabled handler is called and the last result is returned. An exception thrown
 * by a handler ends the chain and reaches the caller unchanged.
 */
public class ExtensionManager<T extends ExtensionHandler> {

    private final Class<T> handlerClass;
    private final List<Registration<T>> registrations = new ArrayList<>();
    private volatile List<T> handlers = Collections.emptyList();
    private final T proxy;

    public ExtensionManager(Class<T> handlerClass) {
        this.handlerClass = handlerClass;
        this.proxy = handlerClass.cast(Proxy.newProxyInstance(handlerClass.getClassLoader(),
                new Class<?>[] {handlerClass}, new ChainInvocationHandler()));
    }

    /**
     * Adds the handler to the chain at the given priority; registering the same handler again moves it.
     */
    public synchronized void registerHandler(T handler, int priority) {
        if (!handlerClass.isInstance(handler)) {
            throw new IllegalArgumentException(handler + " is not a " + handlerClass.getName());
        }
        registrations.removeIf(r -> r.handler == handler);
        registrations.add(new Registration<>(handler, priority));
        registrations.sort(Comparator.comparingInt(r -> r.priority));
        List<T> ordered = new ArrayList<>();
        for (Registration<T> r : registrations) {
            ordered.add(r.handler);
        }
        handlers = Collections.unmodifiableList(ordered);
    }

    /**
     * @return the registered handlers, lowest priority number first
     */
    public List<T> getHandlers() {
        return handlers;
    }

    public T getProxy() {
        return proxy;
    }

    /**
     * @return whether a HANDLED status lets the chain go on to the next handler (by default it stops it)
     */
    public boolean continueOnHandled() {
        return false;
    }

    private static final class Registration<T> {
        private final T handler;
        private final int priority;

        private Registration(T handler, int priority) {
            this.handler = handler;
            this.priority = priority;
        }
    }

    private final class ChainInvocationHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxyInstance, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxyInstance == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxyInstance);
                    default:
                        return "ExtensionManager proxy of " + handlerClass.getName() + " " + handlers;
                }
            }
            boolean statusMethod = method.getReturnType() == ExtensionResultStatusType.class;
            ExtensionResultStatusType status = ExtensionResultStatusType.NOT_HANDLED;
            Object last = null;
            for (T handler : handlers) {
                if (!handler.isEnabled()) {
                    continue;
                }
                Object result;
                try {
                    result = method.invoke(handler, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                if (!statusMethod) {
                    last = result;
                    continue;
                }
                ExtensionResultStatusType handlerStatus = (ExtensionResultStatusType) result;
                if (handlerStatus == null || handlerStatus == ExtensionResultStatusType.NOT_HANDLED) {
                    continue;
                }
                status = handlerStatus;
                if (handlerStatus == ExtensionResultStatusType.HANDLED_STOP
                        || (handlerStatus == ExtensionResultStatusType.HANDLED && !continueOnHandled())) {
                    break;
                }
            }
            if (statusMethod) {
                return status;
            }
            if (last == null && method.getReturnType().isPrimitive()) {
                return defaultValue(method.getReturnType());
            }
            return last;
        }

        private Object defaultValue(Class<?> type) {
            if (type == boolean.class) {
                return false;
            }
            if (type == char.class) {
                return '\0';
            }
            if (type == void.class) {
                return null;
            }
            if (type == long.class) {
                return 0L;
            }
            if (type == float.class) {
                return 0f;
            }
            if (type == double.class) {
                return 0d;
            }
            if (type == byte.class) {
                return (byte) 0;
            }
            if (type == short.class) {
                return (short) 0;
            }
            return 0;
        }
    }
}
