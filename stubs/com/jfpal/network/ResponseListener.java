/*
 * Stand-in for the maker's network library, which can't be had: Volley's listener and error
 * listener in one.
 */
package com.jfpal.network;

import com.android.volley.Response;

public interface ResponseListener<T> extends Response.Listener<T>, Response.ErrorListener {
}
