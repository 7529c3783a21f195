/*
 * Replacement for androidx.constraintlayout.widget.ConstraintLayout (an AAR that the registries here do not
 * serve): a FrameLayout that takes the minimum size the SDK's dialog sets. It does no constraint layout.
 */
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {

  public ConstraintLayout(Context context) {
    super(context);
  }

  public ConstraintLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setMinHeight(int minHeight) {
    setMinimumHeight(minHeight);
  }

  public void setMinWidth(int minWidth) {
    setMinimumWidth(minWidth);
  }
}
