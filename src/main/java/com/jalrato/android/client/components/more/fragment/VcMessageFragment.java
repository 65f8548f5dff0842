/*
 * Loads a message made of an image, a title and an HTML description from the VcMessage service and
 * displays it. onCreate shows progress and starts the request. The response stores the VcData and
 * calls updateScreen, which loads the image through ImageLoader and renders the description as
 * HTML. The title is shown twice: in its own label and again under a best-wishes line. Each
 * callback returns early when getActivity() is null, so a reply that arrives after detach changes
 * nothing. onViewCreated and onDestroy set and restore the host activity's title and icons.
 */
package com.jalrato.android.client.components.more.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.more.activity.MoreActivity;
import com.jalrato.android.client.helper.ImageLoader;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.vcmsg.api.VcMessage;
import com.jalrato.android.server.components.home.vcmsg.model.VcData;
import com.jalrato.android.server.services.ServiceLocator;

public class VcMessageFragment extends BaseFragment {

    public static final String TAG = VcMessageFragment.class.getSimpleName();

    private ImageView imageView;
    private TextView tvProfName, tvDesc, tvBestWishes;

    /**
     * Stays null until the response arrives. updateScreen needs both this field and its
     * getVcMessage() to be non-null.
     */
    private VcData vcData;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showProgressView(getString(R.string.loading));

        getVcMessage();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vc_message, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.vc_message));
        ((MoreActivity) getActivity()).setBackIconVisibility(true);
        ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_vc_message, true);

        // The title label is bound from R.id.tvProfTitle even though the field is named
        // tvProfName.
        imageView = view.findViewById(R.id.image);
        tvProfName = view.findViewById(R.id.tvProfTitle);
        tvDesc = view.findViewById(R.id.tvDesc);
        tvBestWishes = view.findViewById(R.id.tvBestWishes);
    }

    @Override
    public void onDestroy() {
        ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.more));
        ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, false);
        ((MoreActivity) getActivity()).setBackIconVisibility(true);

        super.onDestroy();
    }

    private void updateScreen() {
        // If either value is null, nothing is drawn and the views keep their layout contents.
        if (vcData != null && vcData.getVcMessage() != null) {
            // A new ImageLoader is created on every update, and no state is kept between calls.
            ImageLoader imageLoader = new ImageLoader();

            // An empty image value yields "", and that is passed to loadImage as is.
            String imageUrl = getImageUrl(vcData);
            imageLoader.loadImage(getContext(), imageUrl, imageView);

            tvProfName.setText(TextUtils.isEmpty(vcData.getVcMessage().getTitle()) ? "" : vcData.getVcMessage().getTitle());
            // The description is parsed as HTML, so its tags become styled text. An empty
            // description shows "".
            tvDesc.setText(!TextUtils.isEmpty(vcData.getVcMessage().getDescription()) ? Html.fromHtml(vcData.getVcMessage().getDescription()) : "");
            // The title appears both in tvProfName and on the last line of tvBestWishes.
            tvBestWishes.setText(getBestWishes(vcData));
        }
    }

    private void getVcMessage() {
        ServiceLocator.get().need(VcMessage.class).vcMessage(getContext(), new ResponseCallback<VcData>() {
            @Override
            public void response(VcData response) {
                // This check comes before dismissProgressView, so a detached fragment skips every
                // UI call, including dismissing the progress view.
                if (getActivity() == null) return;
                dismissProgressView();
                vcData = response;
                updateScreen();
            }

            @Override
            public void failure(String error) {
                if (getActivity() == null) return;
                dismissProgressView();
                // No click listener is passed. Unlike the statistics screen, nothing here finishes
                // the activity, so the empty message screen stays open.
                Utils.showAlertMessage(
                        getContext(),
                        error,
                        "",
                        getString(R.string.ok),
                        null,
                        null
                );
            }

            @Override
            public void error(Throwable e) {
                if (getActivity() == null) return;
                dismissProgressView();

                String errorMessage = Utils.getErrorMessage(getContext(), e);

                Utils.showAlertMessage(
                        getContext(),
                        errorMessage,
                        "",
                        getString(R.string.ok),
                        null,
                        null
                );
            }
        });

    }

    /**
     * Values that contain "http" or "www" are returned unchanged. A relative value gets one of two
     * base URLs, and an empty value returns "".
     */
    private String getImageUrl(VcData vcData) {
        String imageUrl = "";

        if (!TextUtils.isEmpty(vcData.getVcMessage().getImage())) {
            imageUrl = vcData.getVcMessage().getImage();

            // Values without "http" or "www" that contain "images" or "/users" get the base URL in
            // front, for example "/users/5.jpg" becomes the base URL followed by "/users/5.jpg".
            if (!imageUrl.contains("http") && !imageUrl.contains("www")
                    && (imageUrl.contains("images") || imageUrl.contains("/users"))) {
                imageUrl = Utils.getBaseURL(getContext()) + imageUrl;
            } else if (!imageUrl.contains("http") && !imageUrl.contains("www")) {
                // Any other relative value gets the image base URL instead. For example, "vc.jpg"
                // becomes the image base URL followed by "vc.jpg".
                imageUrl = Utils.getImageBaseURL(getContext()) + imageUrl;
            }
        }

        return imageUrl;
    }

    /**
     * Returns the bestWishes string, a newline, then the title. For example, the title "T" gives
     * the bestWishes text, then "\n", then "T". An empty title leaves only the string.
     */
    private String getBestWishes(VcData vcData) {
        String bestWishes = getString(R.string.bestWishes);

        if (!TextUtils.isEmpty(vcData.getVcMessage().getTitle())) {
            bestWishes = bestWishes + "\n" + vcData.getVcMessage().getTitle();
        }

        return bestWishes;
    }
}
