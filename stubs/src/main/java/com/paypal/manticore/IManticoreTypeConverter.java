/*
 * Stand-in for the bridge library's type converter interface (com.paypal.manticore), which cannot be had.
 * It converts values between Java and the JavaScript core running in J2V8.
 */
package com.paypal.manticore;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IManticoreTypeConverter {

  interface NativeElementConverter<T> {
    T convert(Object jsValue);
  }

  interface JsElementConverter<T> {
    void push(V8Array dest, T nativeValue);
  }

  <T> T asNative(Object jsValue, Class<T> type);

  BigDecimal asNativeDecimal(V8Object jsValue);

  V8Object asJsDecimal(BigDecimal value);

  Date asNativeDate(V8Object jsValue);

  V8Object asJsDate(Date value);

  V8Object asJs(Object nativeValue);

  V8Object asJsObject(Map<String, ? super Object> value);

  Map<String, ? super Object> asNativeObject(V8Object jsValue);

  <T> List<T> toNativeArray(V8Array jsArray, NativeElementConverter<T> converter);

  <T> V8Array toJsArray(List<T> list, JsElementConverter<T> converter);
}
