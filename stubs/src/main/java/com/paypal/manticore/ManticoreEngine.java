/*
 * Stand-in for the bridge library's engine (com.paypal.manticore), which cannot be had: it hosts the SDK's
 * JavaScript in one J2V8 runtime on its own thread.
 */
package com.paypal.manticore;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

public class ManticoreEngine {

  public ManticoreExecutor getExecutor() {
    throw new UnsupportedOperationException("TODO");
  }

  public IManticoreTypeConverter getConverter() {
    throw new UnsupportedOperationException("TODO");
  }

  public V8Array createJsArray() {
    throw new UnsupportedOperationException("TODO");
  }

  public V8Array getEmptyArray() {
    throw new UnsupportedOperationException("TODO");
  }

  public V8Object createJsObject() {
    throw new UnsupportedOperationException("TODO");
  }

  public V8Object createJsObject(String className, V8Array args) {
    throw new UnsupportedOperationException("TODO");
  }

  public V8Object getJsObject(String name) {
    throw new UnsupportedOperationException("TODO");
  }

  public V8Object getJSClass(String className) {
    throw new UnsupportedOperationException("TODO");
  }

  public V8Object asJsError(String message, String code, String stack) {
    throw new UnsupportedOperationException("TODO");
  }
}
