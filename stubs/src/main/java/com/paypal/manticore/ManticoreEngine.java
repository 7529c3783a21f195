/*
 * Stand-in for the bridge library's engine (com.paypal.manticore), which cannot be had: it hosts the SDK's
 * JavaScript in one J2V8 runtime on its own thread.
 *
 * new ManticoreEngine() starts the thread (see ManticoreExecutor) and creates the runtime on it; loadScript
 * runs a script from the class path in the global scope; shutdown releases the runtime and ends the thread.
 * Every method here may be called from any thread: it runs on the V8 thread, at once when already there.
 * The JS gets one timer, setTimeout(fn, ms): the main looper counts the time, then fn runs on the V8 thread
 * (never once the engine has been shut down).
 *
 * The JS classes are found by name among the script's globals: declare them with `function X` or
 * `var X = class ...` (a bare `class X` declaration is no property of the global object).
 * Values cross in these shapes, which the JS (retail-sdk.js) keeps too:
 * - a decimal is a plain object {value: "12.34"} holding the decimal's string (BigDecimal.toPlainString);
 * - a date is a JS Date;
 * - an error made here is a JS Error with message, code (a string) and, when given, stack.
 */
package com.paypal.manticore;

import android.os.Handler;
import android.os.Looper;

import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ManticoreEngine {

  // The engine's own JS helpers, kept out of the global scope.
  private static final String HELPERS = "(function (global) { return {\n"
      + "  construct: function (name, args) {\n"
      + "    if (typeof global[name] !== 'function') { throw new TypeError(name + ' is not a JS class'); }\n"
      + "    return Reflect.construct(global[name], args || []);\n"
      + "  },\n"
      + "  date: function (ms) { return new Date(ms); },\n"
      + "  error: function (message, code, stack) {\n"
      + "    var e = new Error(message); e.code = code; if (stack) { e.stack = stack; } return e;\n"
      + "  }\n"
      + "}; })(this)";

  private final ManticoreExecutor executor = new ManticoreExecutor();
  private final ManticoreTypeConverter converter = new ManticoreTypeConverter(this);
  private V8 v8;
  private V8Array emptyArray;
  private V8Object helpers;

  public ManticoreEngine() {
    executor.run(() -> {
      v8 = V8.createV8Runtime();
      emptyArray = new V8Array(v8);
      helpers = v8.executeObjectScript(HELPERS);
      v8.registerJavaMethod((JavaVoidCallback) (receiver, args) -> setTimeout((V8Function) args.getObject(0),
          args.getInteger(1)), "setTimeout");
    });
  }

  private void setTimeout(V8Function fn, int delayMillis) {
    new Handler(Looper.getMainLooper()).postDelayed(() -> {
      try {
        executor.runNoWait(() -> {
          fn.call(null, emptyArray);
          fn.release();
        });
      } catch (IllegalStateException shutDown) {
        // The engine is gone, and its timers with it.
      }
    }, delayMillis);
  }

  /** Runs the class-path resource (UTF-8 JavaScript) in the global scope. */
  public void loadScript(String resource) {
    String source;
    try (InputStream in = ManticoreEngine.class.getClassLoader().getResourceAsStream(resource)) {
      if (in == null) {
        throw new IllegalArgumentException("No resource " + resource + " on the class path");
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      in.transferTo(out);
      source = out.toString(StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new IllegalStateException("Cannot read " + resource, e);
    }
    executor.run(() -> v8.executeVoidScript(source, resource, 0));
  }

  /** Makes value a global of the JS, under name. */
  public void setGlobal(String name, V8Value value) {
    executor.run(() -> {
      v8.add(name, value);
    });
  }

  /** Releases the runtime and ends the V8 thread; the engine is unusable afterwards. */
  public void shutdown() {
    executor.stopAfter(() -> {
      emptyArray.release();
      helpers.release();
      v8.release(false);
    });
  }

  public ManticoreExecutor getExecutor() {
    return executor;
  }

  public IManticoreTypeConverter getConverter() {
    return converter;
  }

  public V8Array createJsArray() {
    return executor.run(() -> new V8Array(v8));
  }

  /** The one shared empty array, for calls without arguments: never push onto it. */
  public V8Array getEmptyArray() {
    return emptyArray;
  }

  public V8Object createJsObject() {
    return executor.run(() -> new V8Object(v8));
  }

  /** new className(...args); null args means no arguments. */
  public V8Object createJsObject(String className, V8Array args) {
    return executor.run(() -> callHelper("construct", new V8Array(v8).push(className).push(args)));
  }

  /** The global named name. */
  public V8Object getJsObject(String name) {
    return executor.run(() -> v8.getObject(name));
  }

  /** The JS class (constructor) named className, for calls of its static functions. */
  public V8Object getJSClass(String className) {
    return getJsObject(className);
  }

  public V8Object asJsError(String message, String code, String stack) {
    return executor.run(() -> callHelper("error", new V8Array(v8).push(message).push(code).push(stack)));
  }

  V8 runtime() {
    return v8;
  }

  V8Object callHelper(String name, V8Array args) {
    try {
      return helpers.executeObjectFunction(name, args);
    } finally {
      args.release();
    }
  }
}
