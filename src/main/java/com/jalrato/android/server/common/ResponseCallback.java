/*
 * Async result callback for a typed result, failure text, or a thrown error.
 */
package com.jalrato.android.server.common;

public interface ResponseCallback<T> {
    void response(T t);

    void failure(String errorMessage);

    void error(Throwable t);
}
