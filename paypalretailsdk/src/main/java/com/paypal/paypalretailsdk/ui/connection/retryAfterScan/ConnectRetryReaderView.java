/*
 * Builds the retry screen's content: a dialog-style layout inflated from resources, with its title
 * hidden and a progress indicator added to the interaction area, all wrapped in this FrameLayout.
 * The presenter fills in the reader image, name and id through the setters. Tapping the X image
 * asks the presenter to dismiss with cancel.
 */
package com.paypal.paypalretailsdk.ui.connection.retryAfterScan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.paypal.paypalretailsdk.R;

public class ConnectRetryReaderView extends FrameLayout implements ConnectRetryReaderContract.View {

    /**
     * Read only when the X image is tapped, so it must be set before any tap; the constructor sets
     * it first.
     */
    private ConnectRetryReaderContract.Presenter mPresenter;
    private Context mContext;

    //UI elements
    private FrameLayout mContainerFrameLayout;
    private TextView mTitleView;
    private ImageView mCardReaderImage;

    private ImageView mCancelDialogImage;

    private TextView mCardReaderId;
    private TextView mCardReaderName;
    private LinearLayout mInteractionContainerLayout;

    private LinearLayout mProgressWithDialog;


    public ConnectRetryReaderView(Context context, ConnectRetryReaderContract.Presenter presenter) {
        super(context);
        mContext = context;
        setPresenter(presenter);
        initLayout();
    }

    @Override
    public void setPresenter(ConnectRetryReaderContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void initLayout() { // Initialise the layout and UI elements of this view.
        final LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Inflated without a parent, so the root's own layout attributes are dropped; it is
        // attached to this view at the end of initLayout with default parameters.
        mContainerFrameLayout = (FrameLayout) layoutInflater.inflate(R.layout.layout_dialog_connect_reader, null);

        mTitleView = mContainerFrameLayout.findViewById(R.id.dialog_title);
        mCardReaderId = mContainerFrameLayout.findViewById(R.id.device_id);
        mCardReaderName = mContainerFrameLayout.findViewById(R.id.device_name);
        mCardReaderImage = mContainerFrameLayout.findViewById(R.id.image_reader);
        mCancelDialogImage = mContainerFrameLayout.findViewById(R.id.image_x);

        mInteractionContainerLayout = mContainerFrameLayout.findViewById(R.id.container_interaction);

        // The title stays in the layout but takes no space.
        mTitleView.setVisibility(GONE);

        initProgressView(layoutInflater);
        initButtons();

        this.addView(mContainerFrameLayout);
    }

    private void initButtons() {
        mCancelDialogImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.dismissActivity(ConnectRetryReaderContract.Presenter.DismissMode.cancel);
            }
        });
    }

    private void initProgressView(LayoutInflater layoutInflater) {
        // Also inflated without a parent and placed in the interaction container; nothing in this
        // class hides it, so it stays visible for the life of the view.
        mProgressWithDialog = (LinearLayout) layoutInflater.inflate(R.layout.layout_progress_with_label, null);
        mInteractionContainerLayout.addView(mProgressWithDialog);
    }

    @Override
    public void setCardReaderImage(Drawable image) {
        // The setters write straight to the inflated widgets, which exist once the constructor
        // returns.
        mCardReaderImage.setImageDrawable(image);
    }

    @Override
    public void setCardReaderName(String cardReaderName) {
        mCardReaderName.setText(cardReaderName);
    }

    @Override
    public void setCardReaderId(String cardReaderId) {
        mCardReaderId.setText(cardReaderId);
    }
}
