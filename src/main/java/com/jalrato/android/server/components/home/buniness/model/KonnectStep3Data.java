package com.jalrato.android.server.components.home.buniness.model;

import com.jalrato.android.server.common.model.CommonResponse;

/**
 * Response of Konnect registration step 3.
 */
public class KonnectStep3Data extends CommonResponse {
}
