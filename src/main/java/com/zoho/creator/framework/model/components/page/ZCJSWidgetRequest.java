/*
 * Builds a request object from the JSON that a widget puts into a URL. getInstance cuts the span
 * from the first '{' to the last '}' out of the string, URL-decoding it first only when no brace
 * is present. It then fills every field except fileData from that JSON, and returns null if the
 * text can't be decoded or parsed. Only getInstance creates instances, so those fields are set
 * once and then only read. The file payload arrives separately through setFileData and is decoded
 * to bytes on each call to getFileInputStream.
 */
package com.zoho.creator.framework.model.components.page;

import android.util.Base64;

import com.zoho.creator.framework.utils.BasicNameValuePair;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ZCJSWidgetRequest {

    /**
     * Forwards to the static factory, for callers that go through a companion instance.
     */
    public static final Companion Companion = new Companion();

    private String requestId;
    private String operationType;
    /**
     * Used when the JSON gives no method; getInstance upper-cases whatever it reads.
     */
    private String method = "GET";
    private String url;
    /**
     * Filled only by getInstance, one pair per key of the JSON "params" object; it stays empty
     * when that key is missing.
     */
    private final List<BasicNameValuePair> params = new ArrayList<>();
    private String requestBody;
    private String fileName;
    /**
     * Set only through setFileData, never from the JSON itself; getFileInputStream reads it.
     */
    private String fileData;

    /**
     * Private, so getInstance is the only way to create an instance.
     */
    private ZCJSWidgetRequest() {
    }

    public String getRequestId() {
        return requestId;
    }

    public String getOperationType() {
        return operationType;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public List<BasicNameValuePair> getParams() {
        return params;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileData(String fileData) {
        this.fileData = fileData;
    }

    /**
     * The file the widget hands over comes as Base64 text, optionally as a data URL
     * ("data:...;base64,...") or wrapped in quotes by the JavaScript evaluation.
     */
    public InputStream getFileInputStream() {
        // The literal text "null" is treated like a missing payload, so a null passed through as
        // text yields no stream rather than a decode attempt.
        if (fileData == null || fileData.isEmpty() || fileData.equals("null")) {
            return null;
        }
        String data = fileData;
        // The length check keeps a lone quote character from reaching substring(1, 0), which would
        // throw.
        if (data.startsWith("\"") && data.endsWith("\"") && data.length() > 1) {
            data = data.substring(1, data.length() - 1);
        }
        int comma = data.indexOf("base64,");
        if (comma >= 0) {
            // 7 is the length of "base64,", so only the text after the marker is decoded; text
            // without the marker is decoded whole.
            data = data.substring(comma + 7);
        }
        // A new stream is built on each call, so two callers never share a read position.
        return new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT));
    }

    /**
     * Reads a request from the JSON the widget puts into the intercepted URL (URL-encoded or
     * plain); returns null when no request JSON is found.
     */
    public static ZCJSWidgetRequest getInstance(String jsonStr) {
        if (jsonStr == null) {
            return null;
        }
        String text = jsonStr;
        // Text that already holds a brace is used as it is, so percent escapes inside plain JSON
        // are left undecoded.
        if (!text.contains("{")) {
            try {
                // URLDecoder also turns '+' into a space; any malformed escape leads to a null
                // return rather than an exception.
                text = URLDecoder.decode(text, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return null;
            }
        }
        // Taking the first '{' and the last '}' drops any URL prefix or trailing text; for example
        // "x?q={"url":"a"}" yields {"url":"a"}.
        int start = text.indexOf('{');
        int end = text.lastIndexOf('}');
        // No brace at all, or a '}' that comes before the first '{', means there is no request
        // here.
        if (start < 0 || end < start) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(text.substring(start, end + 1));
            ZCJSWidgetRequest request = new ZCJSWidgetRequest();
            // optString with a null fallback leaves the field null when the key is missing.
            request.requestId = object.optString("requestId", null);
            // A JSON without "operationType" is treated as a plain "request".
            request.operationType = object.optString("operationType", "request");
            // For example, "post" becomes "POST"; when the key is absent this yields the default
            // "GET".
            request.method = object.optString("method", "GET").toUpperCase();
            request.url = object.optString("url", null);
            request.fileName = object.optString("fileName", null);
            Object body = object.opt("body");
            // A nested object or array body is stored as its JSON text, and a number is stored as
            // its decimal text.
            request.requestBody = body == null ? null : body.toString();
            JSONObject params = object.optJSONObject("params");
            if (params != null) {
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString turns non-string values into text, so a numeric parameter 5 is
                    // sent as "5".
                    request.params.add(new BasicNameValuePair(key, params.optString(key)));
                }
            }
            return request;
        } catch (JSONException e) {
            return null;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public ZCJSWidgetRequest getInstance(String jsonStr) {
            return ZCJSWidgetRequest.getInstance(jsonStr);
        }
    }
}
