/*
 * Callback for a dialog button tap; it receives the dialog so the handler can dismiss it.
 */
package com.jalrato.android.client.utils;

import android.app.Dialog;

public interface DialogClickListener {
    void onClick(Dialog dialog);
}
