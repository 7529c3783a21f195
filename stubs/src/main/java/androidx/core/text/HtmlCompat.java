/*
 * Replacement for androidx.core.text.HtmlCompat (an AAR that the registries here do not serve): hands on to the
 * platform's android.text.Html.
 */
package androidx.core.text;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

@SuppressWarnings("deprecation")
public final class HtmlCompat {

  public static final int FROM_HTML_MODE_COMPACT = Html.FROM_HTML_MODE_COMPACT;

  private HtmlCompat() {
  }

  public static Spanned fromHtml(String source, int flags) {
    // Before API 24 the platform takes no flags.
    return Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(source, flags) : Html.fromHtml(source);
  }
}
