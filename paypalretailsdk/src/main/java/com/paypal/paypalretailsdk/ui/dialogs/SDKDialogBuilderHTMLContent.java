/*
 * Builds a non-cancelable alert whose body is an inflated layout with HTML text and clickable
 * links, a close button and a positive button. setView(Context) must run first. It inflates the
 * layout, sizes it from the activity window and looks up the widgets that setMessage and both
 * listener setters use.
 */
package com.paypal.paypalretailsdk.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;

import com.paypal.paypalretailsdk.R;

public class SDKDialogBuilderHTMLContent extends RetailAlertBuilder {
    TextView htmlContent;
    Button closeButton, positiveButton;

    public SDKDialogBuilderHTMLContent(Context context, int themeResId) {
        super(context, themeResId);
        this.setCancelable(false);
    }

    public void setView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.retail_sdk_alert_dialog_html_content, null);

        //Calculate usable height (without status bar)
        Rect displayRectangle = new Rect();
        // The cast requires an Activity context; the visible frame leaves out the status bar.
        Window window = ((Activity) context).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        ConstraintLayout constraintLayout = view.findViewById(R.id.sdk_html_content_dialog);

        //Set minimum height in px based on the display rectangle height
        constraintLayout.setMinHeight((int) (displayRectangle.height() * 0.95f));
        constraintLayout.setMinWidth(displayRectangle.width());

        closeButton = view.findViewById(R.id.closeButton);
        htmlContent = view.findViewById(R.id.textView);
        positiveButton = view.findViewById(R.id.button);

        this.setView(view);
    }

    /**
     * The text goes into the layout's TextView rather than the builder's standard message; it is
     * parsed as HTML, and LinkMovementMethod makes the links tappable.
     */
    public AlertDialog.Builder setMessage(CharSequence message) {
        htmlContent.setText(HtmlCompat.fromHtml(message.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT));
        htmlContent.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    public void setCloseButtonListener(final DialogInterface.OnClickListener listener) {
        // The dialog argument is null, and the code is -1 here and 1 for the positive button, so a
        // shared listener can tell the two apart by the second argument; neither click dismisses
        // the dialog by itself.
        closeButton.setOnClickListener(v -> listener.onClick(null, -1));
    }

    public void setPositiveButtonListener(final DialogInterface.OnClickListener listener) {
        positiveButton.setOnClickListener(v -> listener.onClick(null, 1));
    }
}
