/*
 * Shows the About Us screen inside MoreActivity and turns six contact texts into actions.
 * onViewCreated sets the host's header and makes this fragment the click listener of each contact
 * view. onDestroy puts the header back to the More screen's title and profile icon. A tap reads
 * the text the tapped view currently shows, so the layout's text decides each target: email texts
 * go to a mail chooser, web texts to a browser.
 */
package com.jalrato.android.client.components.more.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.more.activity.MoreActivity;

public class AboutUsFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "AboutUsFragment";

    /**
     * Contact views. The text each one shows is read at click time and used as the address, so
     * changing a string in the layout changes where a tap leads.
     */
    private TextView tvConceptTeamEmail,

            tvSupportOfcEmail,

            tvDevTeamWeb,
            tvDevTeamEmail,

            tvSupportTeamWeb,
            tvSupportTeamEmail;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_us, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // After the base setup, MoreActivity's shared header is switched to this screen. Each cast
        // throws ClassCastException unless the host activity is a MoreActivity.
        super.onViewCreated(view, savedInstanceState);

        ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.about_US));

        ((MoreActivity) getActivity()).setBackIconVisibility(true);

        ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_about_us, true);

        tvConceptTeamEmail = view.findViewById(R.id.tvConceptTeamEmail);
        tvSupportOfcEmail = view.findViewById(R.id.tvSupportOfcEmail);
        tvDevTeamWeb = view.findViewById(R.id.tvDevTeamWeb);
        tvDevTeamEmail = view.findViewById(R.id.tvDevTeamEmail);
        tvSupportTeamWeb = view.findViewById(R.id.tvSupportTeamWeb);
        tvSupportTeamEmail = view.findViewById(R.id.tvSupportTeamEmail);

        // One listener serves all six views, and onClick tells them apart by view id.
        tvConceptTeamEmail.setOnClickListener(this);
        tvSupportOfcEmail.setOnClickListener(this);
        tvDevTeamWeb.setOnClickListener(this);
        tvDevTeamEmail.setOnClickListener(this);
        tvSupportTeamWeb.setOnClickListener(this);
        tvSupportTeamEmail.setOnClickListener(this);
    }

    /**
     * Restores the header the More screen uses. It reaches the host through getActivity, so it
     * relies on still being attached at this point.
     */
    @Override
    public void onDestroy() {
        ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.more));
        ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, false);
        ((MoreActivity) getActivity()).setBackIconVisibility(true);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvConceptTeamEmail: {
                openEmail(tvConceptTeamEmail.getText().toString().trim());
                break;
            }

            case R.id.tvSupportOfcEmail: {
                openEmail(tvSupportOfcEmail.getText().toString().trim());
                break;
            }

            case R.id.tvDevTeamWeb: {
                openBrowser("https://" + tvDevTeamWeb.getText().toString().trim());
                break;
            }

            case R.id.tvDevTeamEmail: {
                openEmail(tvDevTeamEmail.getText().toString().trim());
                break;
            }

            case R.id.tvSupportTeamWeb: {
                openBrowser("https://" + tvSupportTeamWeb.getText().toString().trim());
                break;
            }

            case R.id.tvSupportTeamEmail: {
                openEmail(tvSupportTeamEmail.getText().toString().trim());
                break;
            }
        }
    }

    private void openEmail(String email) {
        // Addresses a send intent to the single given recipient, with fixed subject and body texts
        // prefilled. It is wrapped in a chooser titled "Send Email", so the app list is shown on
        // every tap.
        Intent send = new Intent(android.content.Intent.ACTION_SEND);
        send.setData(Uri.parse("mailto:"));
        send.setType("text/html");
        send.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        send.putExtra(Intent.EXTRA_SUBJECT, "Subject");
        send.putExtra(Intent.EXTRA_TEXT, "I'm email body.");
        startActivity(Intent.createChooser(send, "Send Email"));
    }

    private void openBrowser(String webLink) {
        // Hands the URL to whichever app handles ACTION_VIEW for it, normally a browser.
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setData(Uri.parse(webLink));
        startActivity(myIntent);
    }

}
