/*
 * Wraps one process-wide Volley queue. post turns each XML reply into IpayXMLData and ends every
 * request with exactly one ResListener call.
 */
package com.vallanor.impay.volleynetwork;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jfpal.network.ResponseListener;
import com.vallanor.impay.ui.weishizhifu.R;
import com.vallanor.impay.xml.IpayXMLData;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends requests through one Volley queue, which JfpalApplication readies with init.
 */
public class JFRequest {
    /**
     * Null until init runs; get and post on a null queue throw NullPointerException.
     */
    private static RequestQueue queue;

    public static void init(Context context) {
        queue = Volley.newRequestQueue(context);
    }

    public static void get(String url, ResponseListener<String> listener) {
        queue.add(new StringRequest(url, listener, listener));
    }

    /**
     * Posts the fields, form-encoded, to the pay server named by server_url. Its XML reply goes to
     * onSucceed when respCode is 0000, else to onError.
     */
    public static void post(Context context, Map<String, String> list, final ResListener listener) {
        // The fields are copied now, so later changes to the caller's JMap, such as clear or a new
        // application value, never reach this request.
        final Map<String, String> params = new LinkedHashMap<String, String>(list);
        StringRequest request = new StringRequest(Request.Method.POST, context.getString(R.string.server_url),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String reply) {
                        IpayXMLData xmlData;
                        // Malformed XML becomes onError with code "xml" and the parser's message,
                        // so the wait dialog still closes.
                        try {
                            xmlData = new IpayXMLData(reply);
                        } catch (Exception e) {
                            listener.onError("xml", e.getMessage());
                            return;
                        }
                        // The constant comes first, so a reply with no respCode element goes to
                        // onError instead of throwing.
                        if ("0000".equals(xmlData.getRespCode())) {
                            listener.onSucceed(xmlData);
                        } else {
                            listener.onError(xmlData.getRespCode(), xmlData.getRespDesc());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        listener.onError(volleyError.getClass().getSimpleName(), volleyError.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Caching is off, so every post goes to the server.
        request.setShouldCache(false);
        queue.add(request);
    }
}
