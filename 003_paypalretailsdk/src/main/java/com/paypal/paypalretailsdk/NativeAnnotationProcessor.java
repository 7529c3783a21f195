package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Registers a Java object's @JSMethod methods as functions on a JS object.
 */
public class NativeAnnotationProcessor {

    public static class Annotations {
        @Retention(RetentionPolicy.RUNTIME)
        @Target(ElementType.METHOD)
        public @interface JSMethod {
            String value();
        }
    }

    static void registerJavaMethods(V8Object jsObject, Object target) {
        // TODO
        throw new UnsupportedOperationException("TODO");
    }
}
