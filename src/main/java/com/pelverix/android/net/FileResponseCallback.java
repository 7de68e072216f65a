/*
 * Sends a multipart file upload once the request's JSON parameters are ready: onResult receives
 * the serialized payload, builds a MultipartUploadRequest carrying the file under fileFieldName,
 * and queues it on the provider's shared Volley queue. The success and error listeners receive the
 * provider, the handle and the keep-alive value saved before it was turned off.
 */
package com.pelverix.android.net;

import com.android.volley.DefaultRetryPolicy;
import com.pelverix.android.open.NPLog;

import java.io.File;

final class FileResponseCallback implements WebServiceProvider.ResponseCallback {

    final WebServiceProvider provider;
    final RequestHandle requestHandle;
    final String url;
    final File file;
    final String fileFieldName;

    FileResponseCallback(WebServiceProvider provider, RequestHandle requestHandle, String url, File file, String fileFieldName) {
        this.provider = provider;
        this.requestHandle = requestHandle;
        this.url = url;
        this.file = file;
        this.fileFieldName = fileFieldName;
    }

    @Override
    public final void onResult(final String payload) {

        // The handle may have been cancelled before the parameters arrived, and then nothing is
        // queued.
        if (requestHandle.isCancelled()) {
            return;
        }

        NPLog.i("NPWebServiceProvider - sending request to url: " + url);

        final String originalKeepAliveProperty = System.getProperty("http.keepAlive", "true");
        System.setProperty("http.keepAlive", "false");

        final MultipartUploadRequest multipartRequest = new MultipartUploadRequest(
            url,
            file,
            fileFieldName,
            payload,
            new MultipartSuccessListener(
                    provider,
                url,
                requestHandle,
                originalKeepAliveProperty
            ),
            new MultipartErrorListener(
                    provider,
                requestHandle,
                originalKeepAliveProperty
            )
        );

        // One retry; with a backoff multiplier of 1 Volley doubles the timeout, so 20000 ms first,
        // then 40000 ms.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(WebServiceProvider.uploadTimeoutMs, 1, 1.0f));

        provider.requestQueue.add(multipartRequest);

        requestHandle.setRequest(multipartRequest);

    }
}
