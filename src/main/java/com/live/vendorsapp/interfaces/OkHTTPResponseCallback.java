/*
 * Reports an HTTP call's outcome: status code with error text, or response.
 */
package com.live.vendorsapp.interfaces;

public interface OkHTTPResponseCallback {
    void onFailure(int statusCode, String error);
    void onSuccess(String response);
}
