/*
 * Callback pair for the outcome of a request: a result string or an error object.
 */
package com.valmero.http;

public interface AsyncListener {
    void onException(Object e);
    void onComplete(String result);
}
