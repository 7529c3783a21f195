/*
 * Builds the Bluetooth-off error screen in code. It inflates an error layout, fills the title and
 * description with fixed strings, places a cancel button and a settings button in the layout's
 * interaction area, and forwards each click to the presenter. The constructor sets the presenter
 * before the layout is built, so the click handlers always have a presenter to call. The view
 * calls the presenter only from those handlers and keeps no other state.
 */
package com.paypal.paypalretailsdk.ui.errors.bluetooth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.paypal.paypalretailsdk.R;

public class BluetoothErrorView extends FrameLayout implements BluetoothErrorContract.View {

    private BluetoothErrorContract.Presenter mPresenter;
    private Context mContext;
    private TextView mErrorTitle;
    private TextView mErrorDescription;
    private Button mCancel;
    private Button mGoToBluetoothSettings;
    private LinearLayout mInteractionContainerLayout;

    /**
     * The concrete presenter is taken here but stored as the contract type, so the view reaches it
     * only through cancelClicked and goToBluetoothSettings.
     */
    public BluetoothErrorView(Context context, BluetoothErrorPresenter presenter) {
        super(context);
        mContext = context;
        setPresenter(presenter);
        initLayout();
    }

    @Override
    public void setPresenter(BluetoothErrorContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void initLayout() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // The layout is inflated with no parent, so the root's own layout attributes are dropped.
        // It becomes a child of this view only at the addView call below.
        FrameLayout mContainerFrameLayout = (FrameLayout) layoutInflater.inflate(R.layout.layout_scan_error, null);
        mInteractionContainerLayout = mContainerFrameLayout.findViewById(R.id.container_interaction);
        mErrorTitle = mContainerFrameLayout.findViewById(R.id.scan_error_title);
        mErrorDescription = mContainerFrameLayout.findViewById(R.id.scan_error_description);

        // initButtons must run after the interaction container is looked up, because it adds the
        // buttons into that container. Listeners are attached last, once both buttons exist.
        initErrorMessage();
        initButtons(layoutInflater);
        addView(mContainerFrameLayout);
        addClickListeners();
    }

    private void initErrorMessage(){
        mErrorTitle.setText(R.string.bluetooth_off);
        mErrorDescription.setText(R.string.bluetooth_disabled);
    }

    private void initButtons(LayoutInflater inflater) {
        // This two-button layout is shared with other screens. Its secondary button serves as
        // cancel and its primary button as the settings action.
        LinearLayout mButtonsContainer = (LinearLayout) inflater.inflate(R.layout.layout_buttons_primary_n_tertiary, null);
        mCancel = mButtonsContainer.findViewById(R.id.button_secondary);
        mGoToBluetoothSettings = mButtonsContainer.findViewById(R.id.button_primary);
        mInteractionContainerLayout.addView(mButtonsContainer);

        mCancel.setText(R.string.sdk_cancel);
        mGoToBluetoothSettings.setText(R.string.bluetooth_settings);
    }

    private void addClickListeners() {
        mCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.cancelClicked();
            }
        });

        mGoToBluetoothSettings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.goToBluetoothSettings();
            }
        });

    }
}
