package com.jalrato.android.server.components.home.buniness.model;

import com.jalrato.android.server.common.model.CommonResponse;

/**
 * Response of Konnect registration step 1.
 */
public class KonnectStep1Data extends CommonResponse {
}
