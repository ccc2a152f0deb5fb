package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The handler the WebView calls: each call runs the delegate's method of the same name and
 * parameter types.
 */
public final class ListenerInvocationHandler implements InvocationHandler {
    public final Object delegate;

    public ListenerInvocationHandler(Object delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            // The method is looked up on the delegate's own class by name and parameter types, so
            // it must be public there with exactly those types.
            return this.delegate.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(this.delegate, args);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so that callers see the delegate's own exception.
            throw e.getCause();
        }
    }
}
