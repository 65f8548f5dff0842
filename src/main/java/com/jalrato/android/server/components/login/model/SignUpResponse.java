package com.jalrato.android.server.components.login.model;

import com.jalrato.android.server.common.model.CommonResponse;

/**
 * Response of signUp: only the result code and message.
 */
public class SignUpResponse extends CommonResponse {
}
