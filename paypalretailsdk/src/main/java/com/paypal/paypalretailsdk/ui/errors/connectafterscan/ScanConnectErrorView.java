/*
 * Builds the connection-error screen in code. It inflates a layout holding the reader's details,
 * inflates a shared two-button bar into that layout's interaction container, and wraps both in
 * this FrameLayout. Button clicks go straight to the presenter, which fills in the reader id, name
 * and image through the three setters.
 */
package com.paypal.paypalretailsdk.ui.errors.connectafterscan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.paypal.paypalretailsdk.R;

public class ScanConnectErrorView extends FrameLayout
        implements ScanConnectErrorContract.View {


    private Context mContext;
    private FrameLayout mContainerFrameLayout;
    private ScanConnectErrorContract.Presenter mPresenter;
    private LinearLayout mCardReaderDetailsLayout;
    private TextView mCardReaderName;
    private TextView mCardReaderId;
    private ImageView mCardReaderImage;
    private Button mCancel;
    private Button mConnectAgain;
    private LinearLayout mInteractionContainerLayout;
    private LinearLayout mButtonsContainer;

    /**
     * setPresenter runs before initLayout; the click listeners read mPresenter only when a button
     * is tapped.
     */
    public ScanConnectErrorView(final Context context, ScanConnectErrorPresenter presenter) {
        super(context);
        this.mContext = context;
        setPresenter(presenter);
        initLayout();
    }

    @Override
    public void setPresenter(final ScanConnectErrorContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void initLayout() {
        LayoutInflater initialLayoutInflater = LayoutInflater.from(mContext);
        // Inflated with a null parent and then added by addView, so the layout_ attributes on the
        // inflated root are not applied from XML.
        mContainerFrameLayout = (FrameLayout) initialLayoutInflater.inflate(
                R.layout.layout_scan_connect_error,
                null);
        mCardReaderDetailsLayout = (LinearLayout) mContainerFrameLayout.findViewById(
                R.id.card_reader_details);
        mCardReaderImage = mCardReaderDetailsLayout.findViewById(R.id.image_card_reader);
        mCardReaderId = mCardReaderDetailsLayout.findViewById(R.id.card_reader_id);
        mCardReaderName = mCardReaderDetailsLayout.findViewById(R.id.card_reader_name);
        // Must be found before initButtons runs, since initButtons adds the button bar into this
        // container.
        mInteractionContainerLayout = mContainerFrameLayout.findViewById(R.id.container_interaction);
        initButtons(initialLayoutInflater);
        addView(mContainerFrameLayout);
        // Listeners are attached last because mCancel and mConnectAgain exist only after
        // initButtons.
        addClickListeners();
    }

    private void initButtons(final LayoutInflater layoutInflater) {
        mButtonsContainer = (LinearLayout) layoutInflater
                .inflate(R.layout.layout_buttons_primary_n_tertiary, null);
        // The secondary slot becomes Cancel and the primary slot becomes Try again, matching
        // cancelClicked and retryConnection in addClickListeners.
        mCancel = mButtonsContainer.findViewById(R.id.button_secondary);
        mConnectAgain = mButtonsContainer.findViewById(R.id.button_primary);
        mInteractionContainerLayout.addView(mButtonsContainer);
        mCancel.setText(R.string.sdk_cancel);
        mConnectAgain.setText(R.string.sdk_try_again);
    }

    private void addClickListeners() {
        mCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.cancelClicked();
            }
        });
        mConnectAgain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.retryConnection();
            }
        });
    }

    @Override
    public void setCardReaderId(String id) {
        // Receives the DEVICE_NAME argument from the presenter.
        mCardReaderId.setText(id);
    }

    @Override
    public void setCardReaderName(String cardReaderName) {
        mCardReaderName.setText(cardReaderName);
    }

    @Override
    public void setCardReaderImage(Drawable drawable) {
        mCardReaderImage.setImageDrawable(drawable);
    }
}
