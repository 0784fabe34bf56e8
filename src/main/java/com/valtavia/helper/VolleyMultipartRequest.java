/*
 * A subclass supplies the parts by overriding getParams and getByteData. getBody writes all text
 * fields first, then all file parts, then the closing delimiter, every part framed by the same
 * boundary string. The reply is not parsed; it is passed, with its cache headers, to the success
 * listener.
 */
package com.valtavia.helper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A Volley request whose body is multipart/form-data: a text part for each of getParams and a
 * file part for each of getByteData. The raw reply is handed to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    /**
     * Fixed per request from the clock at construction and used both in the content type and in
     * every delimiter, so the two always match.
     */
    private final String boundary = "valtavia" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        Map<String, String> params = getParams();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each text part is a delimiter line, the disposition header, a blank line, the
                // value and CRLF. For params {a=1} with boundary B the whole body is --B, CRLF,
                // the disposition naming a, a blank line, 1, CRLF, then --B-- and CRLF.
                write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n");
            }
        }
        Map<String, DataPart> data = getByteData();
        if (data != null) {
            for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                DataPart part = entry.getValue();
                write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + part.fileName
                        + "\"\r\nContent-Type: " + part.type + "\r\n\r\n");
                // The raw bytes go in unencoded, followed by CRLF so the next delimiter starts on
                // its own line.
                body.write(part.content, 0, part.content.length);
                write(body, "\r\n");
            }
        }
        // The two trailing dashes mark the end; this line is written even when both maps are null,
        // giving a body of this line alone.
        write(body, "--" + boundary + "--\r\n");
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream body, String text) {
        // Headers and values are encoded as UTF-8, so non-ASCII names and values keep their
        // characters.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        body.write(bytes, 0, bytes.length);
    }

    /**
     * Returns null by default, which getBody treats as no file parts.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Hands back the whole NetworkResponse as the result, leaving status, headers and bytes
        // for the listener to read.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }
    }
}
