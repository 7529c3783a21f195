/*
 * Shows the scan dialog: a title with the number of readers found, a spinner while scanning, a
 * refresh icon once scanning ends, a cancel icon and a list of discovered readers. The presenter
 * pushes each found reader in through onPaymentDeviceFound, which appends it to the list behind
 * the adapter and updates the title. Tapping a row blocks further taps, puts that row into a
 * connecting state and asks the presenter to connect. Cancel and refresh also hand control back to
 * the presenter.
 */
package com.paypal.paypalretailsdk.ui.scan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.paypal.paypalretailsdk.DiscoveredCardReader;
import com.paypal.paypalretailsdk.R;
import com.paypal.paypalretailsdk.RetailSDK;

import java.util.ArrayList;
import java.util.List;

public class ScanReadersView extends FrameLayout implements ScanReadersContract.View {

  private Context mContext;
  private ScanReadersContract.Presenter mPresenter;
  private FrameLayout mContainerFrameLayout;
  /**
   * Backing list shared with the adapter; rows change only after this list changes and the adapter
   * is notified.
   */
  private ArrayList<DiscoveredCardReader> mCardReaders;
  private CardReaderListAdapter mCardReaderListAdapter;
  private ArrayList<String> mStaticList;
  private ImageView mCancelDialogImage;
  private ListView mCardReaderListView;
  private ProgressBar mProgressBar;
  private TextView mTitleView;
  private ImageView mRefreshImage;


  public ScanReadersView(Context context, ScanReadersPresenter scanReadersPresenter) {
    super(context);
    mContext = context;
    setPresenter(scanReadersPresenter);
    initLayout();
  }

  @Override
  public void setPresenter(ScanReadersContract.Presenter presenter) {
    mPresenter = presenter;
  }

  private void initLayout() {
    LayoutInflater inflater = LayoutInflater.from(mContext);
    // The inflated dialog becomes this frame's only child, and every lookup below reads from it.
    mContainerFrameLayout = (FrameLayout) inflater.inflate(R.layout.dialog_card_reader_scanner, null);
    mCancelDialogImage = (ImageView) mContainerFrameLayout.findViewById(R.id.image_x);
    mTitleView = (TextView) mContainerFrameLayout.findViewById(R.id.dialog_title);
    mProgressBar = (ProgressBar) mContainerFrameLayout.findViewById(R.id.progress_spinner);
    mCardReaderListView = (ListView) mContainerFrameLayout.findViewById(R.id.listview_card_readers);
    mRefreshImage = (ImageView) mContainerFrameLayout.findViewById(R.id.scan_again);

    mCancelDialogImage.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        RetailSDK.getTrackingRouter()
            .logEvent(getResources().getString(R.string.READER_FIND_CLOSED), null);
        // Logs the close event, then lets the presenter report cancel and finish the activity.
        mPresenter.dismissActivity(ScanReadersContract.Presenter.ScanMode.cancel);
      }
    });
    addView(mContainerFrameLayout);
    initCardReaderList();

  }


  private void initCardReaderList() {

    mCardReaders = new ArrayList<>();

    // Layout resource 0 is never used, because getView builds its own rows.
    mCardReaderListAdapter = new CardReaderListAdapter(mContext, mCardReaders);
    mCardReaderListView.setAdapter(mCardReaderListAdapter);
    mCardReaderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {

        // Clearing the listener before handling the tap lets only the first selection through;
        // nothing in this view sets it again.
        mCardReaderListView.setOnItemClickListener(null);
        cardReaderListItemSelected(mCardReaderListAdapter.getItem(index), view);
      }
    });

    // Starts the title at zero, which puts a blank where the count would go.
    updateTitleForCardReadersFound(0);
  }

  @Override
  public void showScanInProgress() {
    mProgressBar.setVisibility(VISIBLE);
  }

  @Override
  public void showScanComplete() {
    mProgressBar.setVisibility(GONE);
  }

  @Override
  public void activateRefresh() {
    mRefreshImage.setVisibility(VISIBLE);
    mRefreshImage.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Shows the spinner and hides refresh before redoScan finishes the activity and reports
        // "scan".
        mPresenter.scanForDevices();
        mRefreshImage.setVisibility(GONE);
        mPresenter.redoScan();
      }
    });

  }

  @Override
  public void deactiveRefresh() {
    mRefreshImage.setVisibility(GONE);
  }

  @Override
  public void showScanFailed() {

  }

  @Override
  public void onPaymentDeviceFound(DiscoveredCardReader pd) {

    // There is no duplicate check: a reader reported twice gets two rows, and the title counts it
    // twice.
    mCardReaders.add(pd);
    mCardReaderListAdapter.notifyDataSetChanged();
    updateTitleForCardReadersFound(mCardReaders.size());

  }

  private void cardReaderListItemSelected(DiscoveredCardReader pd, View cardReaderListItemView) {
    // Refresh is hidden while the connection is attempted; the casts below rely on every row being
    // a CardReaderListViewItem, which getView always creates.
    deactiveRefresh();
    ((CardReaderListViewItem) cardReaderListItemView).switchConnectionProgressBar(true);
    ((CardReaderListViewItem) cardReaderListItemView).showConnectingStatusText();
    mPresenter.connectToReader(pd);

  }

  public class CardReaderListAdapter extends ArrayAdapter<DiscoveredCardReader> {

    private Context mContext;
    private List<DiscoveredCardReader> mDiscoveredCardReaderList;

    public CardReaderListAdapter(@NonNull Context context,
        @NonNull ArrayList<DiscoveredCardReader> paymentDevices) {
      super(context, 0, paymentDevices);
      mContext = context;
      mDiscoveredCardReaderList = paymentDevices;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

      final DiscoveredCardReader pd = getItem(position);
      // Connected state is read only for a non-null item; a null item leaves the recycled row as
      // it was.
      boolean connected = pd != null && pd.getIsConnected();
      // Android can pass back a used row as convertView, so every field is set again below rather
      // than only when the row is created.
      if (convertView == null) {
        convertView = new CardReaderListViewItem(mContext);
      }

      if (pd != null) {
        ((CardReaderListViewItem) convertView).setCardReaderID(pd.getReaderId());
        ((CardReaderListViewItem) convertView).setCardReaderName(pd.getReaderDescription());
        ((CardReaderListViewItem) convertView)
            .setCardReaderImage(mPresenter.getDrawableForImage(pd.getReaderImgId()));
        // Connected readers get the blue background and the in-use label, and others are reset to
        // white without it; this matters because recycled rows keep their earlier state.
        if (connected) {
          ((CardReaderListViewItem) convertView).setBackgroundColor(getResources().getColor(R.color.sdk_blue_connected_reader));
          ((CardReaderListViewItem) convertView).showReaderInUseText();
        }
        else {
          ((CardReaderListViewItem) convertView).setBackgroundColor(getResources().getColor(R.color.sdk_white));
          ((CardReaderListViewItem) convertView).hideReaderInUseText();
        }
      }

      return convertView;
    }
  }

  private void updateTitleForCardReadersFound(int numberOfFoundCardReaders) {

    // The string takes one argument: a single space for zero, otherwise a space and the count, so
    // 3 readers insert " 3".
    mTitleView.setText(String.format(mContext.getString(R.string.sdk_dialog_title_card_reader_found),
        (numberOfFoundCardReaders == 0) ? " " : (" " + numberOfFoundCardReaders)));
  }


}
