/*
 * Replacement for androidx.core.content.res.ResourcesCompat (an AAR that the registries here do not serve): hands
 * on to the platform's Resources.getDrawable.
 */
package androidx.core.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class ResourcesCompat {

  private ResourcesCompat() {
  }

  public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) {
    // Unlike AndroidX, this has no fallback below API 21.
    return res.getDrawable(id, theme);
  }
}
