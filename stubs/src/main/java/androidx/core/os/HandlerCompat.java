/*
 * Replacement for androidx.core.os.HandlerCompat (an AAR that the registries here do not serve): hands on to the
 * platform's Handler.createAsync where it has one.
 */
package androidx.core.os;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public final class HandlerCompat {

  private HandlerCompat() {
  }

  /**
   * Unlike AndroidX, tries no hidden async constructor below API 28.
   */
  public static Handler createAsync(Looper looper) {
    // Before API 28 the platform has no asynchronous handler; a plain one keeps the same order.
    return Build.VERSION.SDK_INT >= 28 ? Handler.createAsync(looper) : new Handler(looper);
  }
}
