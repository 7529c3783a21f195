/*
 * Lets JS code call chosen methods of a Java object. registerJavaMethods walks the object's
 * methods and registers a JavaCallback under the name given in each JSMethod annotation. When JS
 * calls one of these functions, the callback lines up the JS arguments with the Java parameter
 * count and invokes the method reflectively on target. It then returns the result, or JS undefined
 * for a void method. The method's exception is unwrapped so the engine sees the method's own
 * failure rather than the reflection wrapper.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.JavaCallback;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Registers a Java object's @JSMethod methods as functions on a JS object.
 */
public class NativeAnnotationProcessor {

    public static class Annotations {
        /**
         * RUNTIME retention is needed because getAnnotation reads the annotation by reflection at
         * registration; with shorter retention no method would be found.
         */
        @Retention(RetentionPolicy.RUNTIME)
        @Target(ElementType.METHOD)
        public @interface JSMethod {
            String value();
        }
    }

    /**
     * Registers each @JSMethod method of target on jsObject under the annotation's name. A JS
     * argument that is left out or undefined reaches the method as null; the argument handles are
     * released after the call, so a method keeps what it needs with twin(). Call it on the engine
     * thread.
     */
    static void registerJavaMethods(V8Object jsObject, Object target) {
        // getMethods returns only public methods, including inherited ones, so a JSMethod on a
        // private or package-private method is never registered.
        for (final Method method : target.getClass().getMethods()) {
            Annotations.JSMethod jsMethod = method.getAnnotation(Annotations.JSMethod.class);
            if (jsMethod == null) {
                continue;
            }
            // Lets invoke skip Java access checks, which a public method declared in a non-public
            // class such as NativeInterface would otherwise be subject to.
            method.setAccessible(true);
            jsObject.registerJavaMethod(new JavaCallback() {
                @Override
                public Object invoke(V8Object receiver, V8Array parameters) {
                    // Only the parameter count is used: values go through as parameters.get
                    // returns them, with no conversion to types[i], and invoke throws
                    // IllegalArgumentException when one does not fit.
                    Class<?>[] types = method.getParameterTypes();
                    Object[] args = new Object[types.length];
                    for (int i = 0; i < types.length; i++) {
                        // JS arguments beyond the Java arity are ignored and missing ones become
                        // null: a JS call createDevice(reader) gives args [reader, null].
                        Object arg = i < parameters.length() ? parameters.get(i) : null;
                        if (arg instanceof V8Value && ((V8Value) arg).isUndefined()) {
                            arg = null;
                        }
                        args[i] = arg;
                    }
                    try {
                        Object result = method.invoke(target, args);
                        // invoke returns null for a void method; mapping it to V8.getUndefined
                        // makes JS see undefined rather than null.
                        return method.getReturnType() == void.class ? V8.getUndefined() : result;
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        // A checked exception cannot leave invoke here, so it is wrapped in a
                        // RuntimeException; unchecked ones pass through unchanged.
                        throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                    } catch (IllegalAccessException e) {
                        // Not expected after setAccessible; it still surfaces as an unchecked
                        // exception so the callback's signature holds.
                        throw new IllegalStateException(e);
                    } finally {
                        // Runs whether the method returned or threw, so a failing call still
                        // leaves no argument handle open.
                        for (Object arg : args) {
                            if (arg instanceof V8Value) {
                                ((V8Value) arg).release();
                            }
                        }
                    }
                }
            }, jsMethod.value());
        }
    }
}
