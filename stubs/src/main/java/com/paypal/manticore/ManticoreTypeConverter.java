/*
 * Stand-in for the bridge library's type converter (com.paypal.manticore), which cannot be had: the engine's
 * IManticoreTypeConverter. Call it on the V8 thread (inside the executor's run).
 *
 * - JS null and undefined become Java null in every asNative* method, asNativeObject and toNativeArray (its
 *   elements included); Java null becomes JS null.
 * - A wrapper comes from JS through its class's static nativeInstanceForObject(V8Object) and goes back as its
 *   "impl" field: the same JS object.
 * - Decimals are {value: "<decimal string>"} and dates JS Dates (see ManticoreEngine).
 * - Maps are plain JS objects; asNative(v, Object.class) gives a Map, a List or the primitive value.
 */
package com.paypal.manticore;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.eclipsesource.v8.utils.V8ObjectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ManticoreTypeConverter implements IManticoreTypeConverter {

  private final ManticoreEngine engine;
  private final Map<Class<?>, Method> factories = new ConcurrentHashMap<>();
  private final Map<Class<?>, Field> impls = new ConcurrentHashMap<>();

  ManticoreTypeConverter(ManticoreEngine engine) {
    this.engine = engine;
  }

  private static boolean isNull(Object jsValue) {
    return jsValue == null || (jsValue instanceof V8Value && ((V8Value) jsValue).isUndefined());
  }

  @Override
  public <T> T asNative(Object jsValue, Class<T> type) {
    if (isNull(jsValue)) {
      return null;
    }
    if (type == Object.class) {
      return type.cast(V8ObjectUtils.getValue(jsValue));
    }
    Method factory = factories.computeIfAbsent(type, c -> {
      try {
        Method m = c.getDeclaredMethod("nativeInstanceForObject", V8Object.class);
        m.setAccessible(true);
        return m;
      } catch (NoSuchMethodException e) {
        throw new IllegalArgumentException(c.getName() + " has no nativeInstanceForObject(V8Object)", e);
      }
    });
    try {
      return type.cast(factory.invoke(null, jsValue));
    } catch (InvocationTargetException e) {
      throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public BigDecimal asNativeDecimal(V8Object jsValue) {
    return isNull(jsValue) ? null : new BigDecimal(String.valueOf(jsValue.get("value")));
  }

  @Override
  public V8Object asJsDecimal(BigDecimal value) {
    return value == null ? null : new V8Object(engine.runtime()).add("value", value.toPlainString());
  }

  @Override
  public Date asNativeDate(V8Object jsValue) {
    return isNull(jsValue) ? null : new Date((long) jsValue.executeDoubleFunction("getTime", engine.getEmptyArray()));
  }

  @Override
  public V8Object asJsDate(Date value) {
    return value == null ? null : engine.callHelper("date", new V8Array(engine.runtime()).push((double) value.getTime()));
  }

  @Override
  public V8Object asJs(Object nativeValue) {
    if (nativeValue == null) {
      return null;
    }
    Field impl = impls.computeIfAbsent(nativeValue.getClass(), c -> {
      for (Class<?> k = c; k != null; k = k.getSuperclass()) {
        try {
          Field f = k.getDeclaredField("impl");
          f.setAccessible(true);
          return f;
        } catch (NoSuchFieldException e) {
          // look in the superclass
        }
      }
      throw new IllegalArgumentException(c.getName() + " holds no JS object (no impl field)");
    });
    try {
      return (V8Object) impl.get(nativeValue);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public V8Object asJsObject(Map<String, ? super Object> value) {
    return value == null ? null : V8ObjectUtils.toV8Object(engine.runtime(), value);
  }

  @Override
  public Map<String, ? super Object> asNativeObject(V8Object jsValue) {
    return isNull(jsValue) ? null : V8ObjectUtils.toMap(jsValue);
  }

  @Override
  public <T> List<T> toNativeArray(V8Array jsArray, NativeElementConverter<T> converter) {
    if (isNull(jsArray)) {
      return null;
    }
    List<T> list = new ArrayList<>();
    for (int i = 0; i < jsArray.length(); i++) {
      Object element = jsArray.get(i);
      list.add(converter.convert(isNull(element) ? null : element));
    }
    return list;
  }

  @Override
  public <T> V8Array toJsArray(List<T> list, JsElementConverter<T> converter) {
    if (list == null) {
      return null;
    }
    V8Array array = new V8Array(engine.runtime());
    for (T element : list) {
      converter.push(array, element);
    }
    return array;
  }
}
