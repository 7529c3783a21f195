/*
 * Hosts the card reader connect-error screen as a fragment inside the device connection activity.
 * newInstance stores the connect options and result callback in static fields shared by every
 * instance, and attaches the reader details as arguments. onCreateView builds the view and fills
 * it from those arguments. Cancel reports a cancel action to the callback and finishes the
 * activity. Retry builds a new bundle from the stored options and asks the activity to swap in the
 * connect-reader screen.
 */
package com.paypal.paypalretailsdk.ui.errors.connect;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.paypal.paypalretailsdk.DeviceConnectorOptions;
import com.paypal.paypalretailsdk.R;
import com.paypal.paypalretailsdk.ui.DeviceConnectionActivity;
import com.paypal.paypalretailsdk.ui.connection.ConnectReaderContract;
import com.paypal.paypalretailsdk.ui.connection.ConnectReaderPresenter;

public class ConnectErrorPresenter extends Fragment implements ConnectErrorContract.Presenter {

    private DeviceConnectionActivity mParentActivity;
    private ConnectErrorView mView;
    public static DeviceConnectorOptions mOptions;
    public static ConnectReaderPresenter.OnActivityResult mCallback;

    /**
     * The statics are overwritten on each call, so every instance uses the options and callback
     * from the most recent call. The bundle must carry the keys read in decorateCardReaderInfo.
     */
    public static ConnectErrorPresenter newInstance(DeviceConnectorOptions options, ConnectReaderPresenter.OnActivityResult callback, Bundle bundle) {
        ConnectErrorPresenter connectErrorPresenter = new ConnectErrorPresenter();
        mCallback = callback;
        mOptions = options;
        connectErrorPresenter.setArguments(bundle);
        return connectErrorPresenter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that is not a DeviceConnectionActivity makes this cast throw ClassCastException.
        mParentActivity = (DeviceConnectionActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is created before decorateCardReaderInfo runs, because that method writes into
        // it.
        mView = new ConnectErrorView(mParentActivity, this);
        decorateCardReaderInfo();
        return mView;
    }

    private void decorateCardReaderInfo(){
        // This needs a non-null arguments bundle. A missing key yields null, which the text view
        // shows as empty. The DEVICE_NAME value goes into the id field.
        mView.setCardReaderId(getArguments().getString("DEVICE_NAME"));
        mView.setCardReaderImage(mParentActivity.getDrawableFromText(getArguments().getString("DEV_IMAGE_ID")));
        mView.setCardReaderName(getArguments().getString("DEVICE_DESCRIPTION"));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void cancelClicked() {
        // The callback may be null, for example when newInstance was given none. The activity
        // finishes either way.
        if(mCallback != null) {
            mCallback.doAction(ConnectReaderContract.Presenter.DismissMode.cancel.toString());
        }
        mParentActivity.finish();
    }

    @Override
    public void tryConnectingAgain() {
        // Without stored options there is nothing to reconnect with. The user sees a short toast,
        // and the screen then cancels as above, which also notifies the callback.
        if (mOptions == null){
            Toast.makeText(mParentActivity, mParentActivity.getString(R.string.sdk_label_cannot_connect), Toast.LENGTH_SHORT).show();
            cancelClicked();
            return;
        }
        // The bundle reuses the DEVICE_NAME, DEVICE_DESCRIPTION and DEV_IMAGE_ID keys that this
        // screen reads, plus CONNECTION_ACTION. The connect-reader screen therefore gets the
        // reader from the stored options, not from this screen's arguments.
        Bundle bundle = new Bundle();
        bundle.putString("CONNECTION_ACTION", "ACTION_CONNECT");
        bundle.putString("DEVICE_NAME", mOptions.getReaderId());
        bundle.putString("DEVICE_DESCRIPTION", mOptions.getReaderDescription());
        bundle.putString("DEV_IMAGE_ID", mOptions.getReaderImgId());
        mParentActivity.replacePresenter("CONNECT_READER", bundle);
    }

    @Override
    public void dismissActivity() {
        mParentActivity.finish();
    }
}
