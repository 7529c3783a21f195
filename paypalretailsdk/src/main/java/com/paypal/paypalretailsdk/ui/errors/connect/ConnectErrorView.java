/*
 * Builds the connect-error screen in code. It inflates a layout with a card reader details block
 * and an interaction area, adds cancel and try-again buttons into that area, and forwards their
 * clicks to the presenter. The reader's id, name and image are filled by the presenter through the
 * three setters after construction. Until then, those views hold whatever the layout gives them.
 */
package com.paypal.paypalretailsdk.ui.errors.connect;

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

public class ConnectErrorView extends FrameLayout implements ConnectErrorContract.View {

    private ConnectErrorContract.Presenter mPresenter;
    private Context mContext;
    private LinearLayout mCardReaderDetailsLayout;
    private FrameLayout mContainerFrameLayout;
    private LinearLayout mButtonsContainer;
    private LinearLayout mInteractionContainerLayout;
    private ImageView mCardReaderImage;
    private TextView mCardReaderId;
    private TextView mCardReaderName;
    private Button mCancel;
    private Button mConnectAgain;

    /**
     * The presenter is set before initLayout, so the click handlers attached there never call
     * through an unset field.
     */
    public ConnectErrorView(Context context, ConnectErrorPresenter presenter) {
        super(context);
        mContext = context;
        setPresenter(presenter);
        initLayout();
    }

    @Override
    public void setPresenter(ConnectErrorContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void initLayout() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // The root is inflated without a parent and kept as a field. It is added to this view only
        // after the buttons are placed inside it.
        mContainerFrameLayout = (FrameLayout) layoutInflater.inflate(R.layout.layout_scan_connect_error, null);
        // The image, id and name views are looked up inside the details block, so the layout must
        // nest them there. Otherwise findViewById returns null and the setters throw.
        mCardReaderDetailsLayout = mContainerFrameLayout.findViewById(R.id.card_reader_details);
        mCardReaderImage = mCardReaderDetailsLayout.findViewById(R.id.image_card_reader);
        mCardReaderId = mCardReaderDetailsLayout.findViewById(R.id.card_reader_id);
        mCardReaderName = mCardReaderDetailsLayout.findViewById(R.id.card_reader_name);

        // This container must be found before initButtons, which adds the button row into it.
        mInteractionContainerLayout = mContainerFrameLayout.findViewById(R.id.container_interaction);

        initButtons(layoutInflater);
        addView(mContainerFrameLayout);
        addClickListeners();
    }

    private void initButtons(LayoutInflater inflater) {
        // The shared two-button row is reused here. Its secondary button acts as cancel and its
        // primary button as try again.
        mButtonsContainer = (LinearLayout) inflater.inflate(R.layout.layout_buttons_primary_n_tertiary, null);
        mCancel = mButtonsContainer.findViewById(R.id.button_secondary);
        mConnectAgain = mButtonsContainer.findViewById(R.id.button_primary);
        mInteractionContainerLayout.addView(mButtonsContainer);

        mCancel.setText(R.string.sdk_cancel);
        mConnectAgain.setText(R.string.sdk_try_again);
    }

    private void addClickListeners() {
        mCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.cancelClicked();
            }
        });

        // Depending on whether connect options are stored, the presenter either swaps in the
        // connect screen or cancels.
        mConnectAgain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.tryConnectingAgain();
            }
        });
    }

    @Override
    public void setCardReaderId(String cardReaderId) {
        // The presenter calls this right after constructing the view, and a null id shows as empty
        // text.
        mCardReaderId.setText(cardReaderId);
    }

    @Override
    public void setCardReaderName(String cardReaderName) {
        // Like the id setter, this receives the reader description from the fragment arguments,
        // and a null description shows as empty text.
        mCardReaderName.setText(cardReaderName);
    }

    @Override
    public void setCardReaderImage(Drawable cardReaderImage) {
        // The drawable comes from the host activity's lookup of the image id, and a null drawable
        // leaves the image view blank.
        mCardReaderImage.setImageDrawable(cardReaderImage);
    }
}
