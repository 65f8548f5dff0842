/*
 * Contract for fetching alumni associations, either all of them or only those for a country id;
 * results arrive asynchronously through a ResponseCallback.
 */
package com.jalrato.android.server.components.more.alumniasso.api;

import android.content.Context;

import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.more.alumniasso.model.AlumniAssoData;

public interface AlumniAsso {

    void associations(Context context, ResponseCallback<AlumniAssoData> callback);

    void associationSearch(Context context, int countryId, ResponseCallback<AlumniAssoData> callback);

}
