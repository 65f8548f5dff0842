/*
 * Asynchronous contract for advanced search: checking a location string, running a paged community
 * search described by a SearchRequest, and loading geology data. Each method reports its result
 * through a ResponseCallback.
 */
package com.jalrato.android.server.components.home.advancesearch.api;

import android.content.Context;

import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.advancesearch.model.GeologyData;
import com.jalrato.android.server.components.home.advancesearch.model.SearchCityData;
import com.jalrato.android.server.components.home.advancesearch.model.SearchData;
import com.jalrato.android.server.components.home.advancesearch.model.SearchRequest;

public interface Search {

    void checkLocation(Context context, String loc, ResponseCallback<SearchCityData> callback);
    /**
     * The page number is passed separately from the SearchRequest and forwarded alongside it.
     */
    void communitySearch(Context context, SearchRequest searchRequest, int page, ResponseCallback<SearchData> callback);
    void getGeology(Context context, ResponseCallback<GeologyData> callback);


}
