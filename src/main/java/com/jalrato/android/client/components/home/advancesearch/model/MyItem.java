package com.jalrato.android.client.components.home.advancesearch.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * One user location on the search map, grouped by the ClusterManager; it has no title or snippet.
 */
public class MyItem implements ClusterItem {

    private final LatLng position;

    public MyItem(double lat, double lng) {
        position = new LatLng(lat, lng);
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    @Override
    public Float getZIndex() {
        return null;
    }
}
