package com.jalrato.android.server.components.home.group.model;

import com.jalrato.android.server.common.model.CommonResponse;

/**
 * Response of the timeline group list call.
 */
public class GroupListData extends CommonResponse {
}
