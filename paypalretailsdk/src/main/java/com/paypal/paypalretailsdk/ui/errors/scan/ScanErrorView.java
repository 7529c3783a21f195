/*
 * Builds the scan-error screen in code from a static layout plus a shared two-button bar placed in
 * its interaction container. It forwards Cancel and Try again taps to the presenter's
 * cancelClicked and scanForMoreReaders.
 */
package com.paypal.paypalretailsdk.ui.errors.scan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.paypal.paypalretailsdk.R;

public class ScanErrorView extends FrameLayout
        implements ScanErrorContract.View {


    private Context mContext;
    private FrameLayout mContainerFrameLayout;
    private ScanErrorContract.Presenter mPresenter;
    private Button mCancel;
    private Button mTryAgain;
    private LinearLayout mInteractionContainerLayout;
    private LinearLayout mButtonsContainer;

    public ScanErrorView(final Context context, ScanErrorPresenter presenter) {
        super(context);
        this.mContext = context;
        setPresenter(presenter);
        initLayout();
    }

    @Override
    public void setPresenter(final ScanErrorContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void initLayout() {
        LayoutInflater initialLayoutInflater = LayoutInflater.from(mContext);
        // Inflated with a null parent, then attached to this FrameLayout by addView later in this
        // method.
        mContainerFrameLayout = (FrameLayout) initialLayoutInflater.inflate(
                R.layout.layout_scan_error,
                null);
        // Must be looked up before initButtons, which adds the button bar into this container.
        mInteractionContainerLayout = (LinearLayout) mContainerFrameLayout.findViewById(
                R.id.container_interaction);
        initButtons(initialLayoutInflater);
        addView(mContainerFrameLayout);
        // Listeners come last because the buttons exist only once initButtons has run.
        addClickListeners();
    }

    private void initButtons(final LayoutInflater layoutInflater) {
        mButtonsContainer = (LinearLayout) layoutInflater
                .inflate(R.layout.layout_buttons_primary_n_tertiary, null);
        mCancel = mButtonsContainer.findViewById(R.id.button_secondary);
        // The primary slot is labelled Try again but triggers a new scan rather than another
        // connection attempt.
        mTryAgain = mButtonsContainer.findViewById(R.id.button_primary);
        mInteractionContainerLayout.addView(mButtonsContainer);
        mCancel.setText(R.string.sdk_cancel);
        mTryAgain.setText(R.string.sdk_try_again);
    }

    private void addClickListeners() {
        mCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.cancelClicked();
            }
        });
        // Try again leads to scanForMoreReaders, which replaces this screen with the scan screen.
        mTryAgain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.scanForMoreReaders();
            }
        });
    }
}
