/*
 * Builds one row of the card reader list by inflating a row layout into this layout, then offers
 * setters that fill in the reader's id, description and image and show or hide status indicators.
 * The image and the progress spinner swap places while a connection is in progress. The connecting
 * text also hides the in-use text, so the two messages never show together.
 */
package com.paypal.paypalretailsdk.ui.scan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.paypal.paypalretailsdk.R;

public class CardReaderListViewItem extends LinearLayout {

  private Context mContext;
  private View mContainerView;
  private ProgressBar mProgressSpinner;
  private ImageView mImageView;
  private TextView mCardReaderID;
  private TextView mCardReaderName;
  private TextView mCardReaderInUse;
  private TextView mCardReaderConnectingStatus;

  public CardReaderListViewItem(Context context) {
    super(context);
    mContext = context;
    initLayout();
  }

  private void initLayout(){

    LayoutInflater inflater = LayoutInflater.from(mContext);
    // The inflated row is added as this layout's only child, so every later setter acts on views
    // inside it.
    mContainerView = inflater.inflate(R.layout.layout_listitem_card_reader, null);
    mImageView = (ImageView) mContainerView.findViewById(R.id.image_card_reader);
    mCardReaderID = (TextView) mContainerView.findViewById(R.id.card_reader_id);
    mCardReaderName = (TextView) mContainerView.findViewById(R.id.card_reader_name);
    mProgressSpinner = (ProgressBar) mContainerView.findViewById(R.id.progress_spinner);
    mCardReaderConnectingStatus = (TextView) mContainerView.findViewById(R.id.card_reader_connecting);
    mCardReaderInUse = (TextView) mContainerView.findViewById(R.id.card_reader_in_use);
    addView(mContainerView);

  }

  public void switchConnectionProgressBar(boolean progressOn){
    // Exactly one of image and spinner is visible: true shows the spinner in the image's place,
    // and false brings the image back.
    mImageView.setVisibility(progressOn ? GONE : VISIBLE);
    mProgressSpinner.setVisibility(progressOn ? VISIBLE : GONE);
  }

  public void setCardReaderImage(Drawable imgDrawable){

    mImageView.setImageDrawable(imgDrawable);
  }

  public void setCardReaderID(String cardReaderID){
    mCardReaderID.setText(cardReaderID);
  }

  public void setCardReaderName(String cardReaderName){
    mCardReaderName.setText(cardReaderName);
  }

  public void showReaderInUseText(){
    mCardReaderInUse.setVisibility(VISIBLE);
  }

  public void hideReaderInUseText(){
    mCardReaderInUse.setVisibility(GONE);
  }

  public void showConnectingStatusText(){
    mCardReaderConnectingStatus.setVisibility(VISIBLE);
    // Hiding the in-use label keeps it from sitting beside the connecting label on a reader that
    // was already connected.
    hideReaderInUseText();
  }

}
