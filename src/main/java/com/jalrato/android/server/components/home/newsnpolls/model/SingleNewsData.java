package com.jalrato.android.server.components.home.newsnpolls.model;

import com.jalrato.android.server.common.model.CommonResponse;

/**
 * Response of the single news (by slug) call.
 */
public class SingleNewsData extends CommonResponse {
}
