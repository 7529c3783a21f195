/*
 * Base for the SDK's alert builders that keep their custom content view; subclasses assign view,
 * and getView returns null until they do.
 */
package com.paypal.paypalretailsdk.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public abstract class RetailAlertBuilder extends AlertDialog.Builder {
    protected View view;

    public RetailAlertBuilder(Context context) {
        super(context);
    }

    public RetailAlertBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    public View getView() {
        return view;
    }
}
