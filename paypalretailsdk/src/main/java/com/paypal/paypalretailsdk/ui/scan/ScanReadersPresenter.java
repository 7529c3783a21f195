/*
 * Drives the card reader scan screen as a fragment that hosts a ScanReadersView and relays scan
 * events from the SDK's scan options into it. newInstance stores the scan options and the result
 * callback in static fields, so every instance shares them, and onStart uses them to decide which
 * path the screen takes. On start it registers three observers whose callbacks move to the UI
 * thread. They add found readers to the list, and on completion or connection they either finish
 * the hosting activity and report a ScanMode string or swap in an error screen. onDestroy
 * unregisters them.
 */
package com.paypal.paypalretailsdk.ui.scan;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.paypal.paypalretailsdk.CardReaderScanAndDiscoverOptions;
import com.paypal.paypalretailsdk.DiscoveredCardReader;
import com.paypal.paypalretailsdk.R;
import com.paypal.paypalretailsdk.RetailSDK;
import com.paypal.paypalretailsdk.RetailSDKException;
import com.paypal.paypalretailsdk.SdkError;
import com.paypal.paypalretailsdk.ui.DeviceConnectionActivity;

import java.util.ArrayList;
import java.util.List;

public class ScanReadersPresenter extends Fragment implements ScanReadersContract.Presenter {

  private Context mContext;
  private ScanReadersView mView;
  private DeviceConnectionActivity mParentActivity;
  private final String LOG_TAG = ScanReadersPresenter.class.getSimpleName();

  /**
   * Remembered by connectToReader so a connection failure can describe the chosen reader on the
   * error screen.
   */
  public DiscoveredCardReader mSelectedCardReaderFromList;
  public static CardReaderScanAndDiscoverOptions mScanOptions;
  public static List<DiscoveredCardReader> mDiscoveredReaders;
  public static OnScanResult mScanCallBack;

  public static ScanReadersPresenter newInstance(CardReaderScanAndDiscoverOptions scanOptions,
      OnScanResult scanCallBack) {
    mScanOptions = scanOptions;
    mScanCallBack = scanCallBack;
    return new ScanReadersPresenter();
  }

  public interface OnScanResult {
    void doAction(String scanResult);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host must be a DeviceConnectionActivity, or this cast throws; later code uses the
    // activity to finish and to swap screens.
    mParentActivity = (DeviceConnectionActivity) activity;
    mContext = activity;
  }

  @Nullable
  @Override
  public View onCreateView(
      LayoutInflater inflater,
      @Nullable
          ViewGroup container,
      @Nullable
          Bundle savedInstanceState) {

    mView = new ScanReadersView(mParentActivity, this);
    return mView;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Without scan options there are no observers to register, so the SDK is told to search and
    // connect without a callback and the activity switches to its SCAN screen.
    if (mScanOptions != null) {
      mDiscoveredReaders = new ArrayList<>();
      mScanOptions.addOnCardReaderDiscoveredObserver(onCardReaderDiscoveredObserver);
      mScanOptions.addOnScanCompleteObserver(onScanCompleteObserver);
      mScanOptions.addOnConnectionStatusObserver(connectionStatusObserver);
      // Called only after all three observers are in place, and just before the spinner is shown.
      mScanOptions.onAddedObserver();
      scanForDevices();
    }else {
      RetailSDK.getDeviceManager().searchAndConnectWithoutCallback();
      mParentActivity.replacePresenter("SCAN", null);
    }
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
  public void scanForDevices() {
    mView.showScanInProgress();
  }

  @Override
  public void redoScan() {
    RetailSDK.getTrackingRouter()
        .logEvent(getResources().getString(R.string.READER_FIND_REFRESH_CLICKED), null);
    // Finishes the activity first, then reports "scan", the refresh mode string, to the callback.
    mParentActivity.finish();
    mScanCallBack.doAction(ScanMode.refresh.toString());
  }

  @Override
  public Drawable getDrawableForImage(String imgId) {
    Resources res = getResources();
    // Resolves a drawable by its resource name in the app package; an unknown name yields id 0,
    // which ResourcesCompat.getDrawable rejects with a NotFoundException.
    int resourceId = res.getIdentifier(imgId, "drawable", mContext.getPackageName());
    return ResourcesCompat.getDrawable(res, resourceId, null);
  }

  @Override
  public void connectToReader(DiscoveredCardReader cardReader) {
    RetailSDK.getTrackingRouter()
        .logEvent(getResources().getString(R.string.READER_FIND_CONNECT_CLICKED), null);
    mSelectedCardReaderFromList = cardReader;
    // Only the reader id goes to the SDK; the outcome arrives later through
    // connectionStatusObserver.
    mScanOptions.connectToCardReader(cardReader.getReaderId());
  }

  @Override
  public void dismissActivity(ScanMode scanMode) {
    // The callback is optional here, but the activity is finished in either case.
    if(mScanCallBack != null) {
      mScanCallBack.doAction(scanMode.toString());
    }
    mParentActivity.finish();
  }


  private CardReaderScanAndDiscoverOptions.OnCardReaderDiscoveredObserver onCardReaderDiscoveredObserver =
      new CardReaderScanAndDiscoverOptions.OnCardReaderDiscoveredObserver() {
        @Override
        public void onCardReaderDiscovered(DiscoveredCardReader cardReader) {
            mParentActivity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // Null readers are skipped; each non-null one goes into both the shared list and
                // the view's own list.
                if (cardReader != null) {
                  mDiscoveredReaders.add(cardReader);
                  mView.onPaymentDeviceFound(cardReader);
                }
              }
            });
          }
     };

  private CardReaderScanAndDiscoverOptions.OnScanCompleteObserver onScanCompleteObserver =
      new CardReaderScanAndDiscoverOptions.OnScanCompleteObserver() {
        @Override
        public void onScanComplete(RetailSDKException error) {
          mParentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // The spinner stops and refresh appears whether or not the scan ended with an error.
              mView.showScanComplete();
              mView.activateRefresh();
              if (error != null) {
                // This is the default error screen. It is replaced only when the error code equals
                // the bluetooth-disabled value written as a decimal string, and in that case the
                // callback also receives "bluetoothDisabled" before the screen switch.
                String errorType = "SCAN_NO_DEVICE_FOUND";
                String bluetoothDisabledCode = Integer.toString(SdkError.bluetoothDisabled.getValue());
                if (error.getCode() != null && error.getCode().equals(bluetoothDisabledCode)) {
                  errorType = bluetoothDisabledCode;
                  mScanCallBack.doAction(ScanMode.bluetoothDisabled.toString());
                }
                // Hands the options and callback to the activity before it switches to the error
                // screen.
                DeviceConnectionActivity.setScanErrorJsInterfaces(mScanOptions, mScanCallBack);
                mParentActivity.replacePresenter(errorType, null);
              }
            }
          });
        }
      };

  private CardReaderScanAndDiscoverOptions.OnConnectionStatusObserver connectionStatusObserver =
      new CardReaderScanAndDiscoverOptions.OnConnectionStatusObserver() {
        @Override
        public void onConnectionStatus(RetailSDKException error, DiscoveredCardReader connectedReader) {
          mParentActivity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // A null error means the connection succeeded: the activity closes and the
                // callback receives "done".
                if (error == null) {
                  mParentActivity.finish();
                  mScanCallBack.doAction(ScanMode.done.toString());
                } else {

                  // If no reader was chosen from this list, a connection error changes nothing on
                  // screen.
                  if (mSelectedCardReaderFromList != null) {
                    // The error screen gets the chosen reader's id, description and image name
                    // under these keys.
                    Bundle deviceInfoBundle = new Bundle();
                    deviceInfoBundle.putString("DEVICE_NAME", mSelectedCardReaderFromList.getReaderId());
                    deviceInfoBundle.putString("DEVICE_DESCRIPTION", mSelectedCardReaderFromList.getReaderDescription());
                    deviceInfoBundle.putString("DEV_IMAGE_ID", mSelectedCardReaderFromList.getReaderImgId());
                    DeviceConnectionActivity.setScanErrorJsInterfaces(mScanOptions, mScanCallBack);
                    mParentActivity.replacePresenter("SCAN_CONNECT_ERROR", deviceInfoBundle);
                  }
                }
              }
            });
        }
      };

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Observers are removed only when scan options exist, matching the condition under which
    // onStart added them.
    if (mScanOptions != null) {
      mScanOptions.removeOnCardReaderDiscoveredObserver(onCardReaderDiscoveredObserver);
      mScanOptions.removeOnScanCompleteObserver(onScanCompleteObserver);
      mScanOptions.removeOnConnectionStatusObserver(connectionStatusObserver);
    }
    // the list is only created in onStart when scan options were given
    if (mDiscoveredReaders != null) {
      mDiscoveredReaders.clear();
    }
  }
}
