/*
 * Tests two things the SDK shows outside its reader screens: an HTML dialog whose link opens a
 * browser intent and whose buttons call their listeners, and the toast shown after a failed swipe.
 * The dialog test runs on a Robolectric activity and reads the started intent from the application
 * shadow. The swipe test connects a reader, begins a payment and waits for the toast.
 */
package com.paypal.paypalretailsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.paypal.paypalretailsdk.ui.dialogs.SDKDialogBuilderHTMLContent;
import com.valnetia.roamreaderunifiedapi.RoamReaderUnifiedAPI;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.data.Device;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the SDK tells outside its reader screens: an HTML notice, and a failed swipe's toast.
 */
public class ReaderNoticesTest extends DeviceTest {

    @Test
    public void theHtmlNoticeOpensItsLinksAndAnswersItsButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicked = new ArrayList<>();
        SDKDialogBuilderHTMLContent notice = new SDKDialogBuilderHTMLContent(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        notice.setView(activity);
        notice.setMessage("<p>Read the <a href=\"https://www.example.com/terms\">terms</a>.</p>");
        notice.setCloseButtonListener((dialog, which) -> clicked.add(which));
        notice.setPositiveButtonListener((dialog, which) -> clicked.add(which));
        AlertDialog dialog = notice.show();

        TextView text = dialog.findViewById(R.id.textView);
        // The HTML is rendered to plain text. The paragraph adds trailing line breaks, so trim()
        // is needed before comparing.
        assertEquals("Read the terms.", text.getText().toString().trim());
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)[0].onClick(text);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The link opens as an ACTION_VIEW intent whose data is the anchor's href.
        assertEquals(Uri.parse("https://www.example.com/terms"), opened.getData());

        dialog.findViewById(R.id.closeButton).performClick();
        dialog.findViewById(R.id.button).performClick();
        // These are the values the two listeners got, in click order: the close button's click
        // first, then the other button's.
        assertEquals(Arrays.asList(-1, 1), clicked);
    }

    @Test
    public void aSwipeTheReaderCannotReadShowsItsToast() throws InterruptedException {
        Device rp450 = new Device(DeviceType.RP450c, CommunicationType.Bluetooth, "PayPal-6", "AA:06");
        connectIngenicoReader(rp450);
        beginPayment();

        RoamReaderUnifiedAPI.presentFailedSwipe(rp450);
        // The toast appears after presentFailedSwipe returns, so the test waits for a count of
        // exactly one instead of checking at once.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        ImageView image = ShadowToast.getLatestToast().getView().findViewById(R.id.swipe_failed_image);
        // The toast uses a custom view, and its swipe-failed image must have a drawable set.
        assertNotNull(image.getDrawable());
    }
}
