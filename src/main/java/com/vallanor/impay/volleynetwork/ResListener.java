/*
 * Carries a pay request's outcome; JFRequest.post ends each request with one of these two calls.
 */
package com.vallanor.impay.volleynetwork;

import com.vallanor.impay.xml.IpayXMLData;

public interface ResListener {
    /** The server answered with respCode 0000. */
    void onSucceed(IpayXMLData xmlData);

    /** The server refused (its respCode and respDesc), or the request failed. */
    void onError(String error, String message);
}
