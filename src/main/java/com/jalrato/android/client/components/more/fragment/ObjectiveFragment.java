/*
 * Shows a fixed objective image under a MoreActivity header, with no network calls or user input.
 * onViewCreated sets the title, back icon and profile right icon, then loads the bundled objective
 * drawable into the image view through a new ImageLoader. onDestroy sets the More title back.
 */
package com.jalrato.android.client.components.more.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.more.activity.MoreActivity;
import com.jalrato.android.client.helper.ImageLoader;

public class ObjectiveFragment extends BaseFragment {
    
    public static final String TAG = "ObjectiveFragment";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_objective, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.objective));
        ((MoreActivity) getActivity()).setBackIconVisibility(true);
        ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, true);
        
        ImageView imageView = view.findViewById(R.id.image);
        ImageLoader imageLoader = new ImageLoader();
        // The image is a packaged drawable, so the same picture shows each time the screen opens.
        imageLoader.loadImage(getContext(), R.drawable.objective, imageView);
    }
    
    @Override
    public void onDestroy() {
        ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.more));
        ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, true);
        ((MoreActivity) getActivity()).setBackIconVisibility(true);
        super.onDestroy();
    }
    
}
