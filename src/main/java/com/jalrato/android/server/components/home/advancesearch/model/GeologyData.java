package com.jalrato.android.server.components.home.advancesearch.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

import java.util.List;

/**
 * Response of the geology call: map positions of alumni, with coordinates as text.
 */
public class GeologyData extends CommonResponse {

    @SerializedName("lat_lng_list")
    List<LatLng> latLngList;

    public List<LatLng> getLatLngList() {
        return latLngList;
    }

    /**
     * One position; lat and lng are strings parsed by the caller.
     */
    public static class LatLng {

        @SerializedName("lat")
        String lat;

        @SerializedName("lng")
        String lng;

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }
}
