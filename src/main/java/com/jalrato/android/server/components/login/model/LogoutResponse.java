package com.jalrato.android.server.components.login.model;

import com.jalrato.android.server.common.model.CommonResponse;

/**
 * Response of logout: only the result code and message.
 */
public class LogoutResponse extends CommonResponse {
}
