/*
 * Background task that fetches from a VideoResponse's URL over HTTPS through a TLS context
 * trusting only a PubKeyManager built from a fixed key. It parses up to 16 numbers from the body
 * into bytes. doInBackground yields the bytes or the caught exception, and onPostExecute sends
 * either onVideoResponse or onFailure to the Context given at construction. On success the
 * callback gets back the same VideoResponse it started with, not the fetched bytes.
 */
package com.zaltefen.connection;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaltefen.response.VideoResponse;

import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class FetchVdoTask extends AsyncTask<Void, Void, Object> {

    SSLHandCheckVideoInterface callback;
    VideoResponse video = null;

    public FetchVdoTask(Context context, VideoResponse _video) {
        super();
        // The Context must implement SSLHandCheckVideoInterface, or this cast throws
        // ClassCastException when the task is created.
        this.callback = (SSLHandCheckVideoInterface) context;
        this.video = _video;
    }

    protected Object fetchVideo(Void... cb) {
        try {
            // Pin the server's public key
            TrustManager[] tms = new TrustManager[]{new PubKeyManager("30820122300d06092a864886f70d01010105000382010f003082010a0282010100ac1cc6c2b4598ea309295168977cb1f56bec10359bafa9074297b09e515d502b289d0ff9d6977f09b4f16228830313cec3384abeb2c57006ad3431d38f3ae64879eb7f200c9c1c841c5fadc3bfe89dfc112ad04d9cf6066f696f73bdecdae7009c5c5104374dab554966caa4f0d0da962f5462ae7ce4b39ff7dc4737eab9a22b436f18042dff434c56df554b31eb7dff5b893c06a4c9dbfdea1e70008d9b0cfb17b74d273ce199f4d4697de0e23ceb4dc3c8afaf7924e81fc84a76bd1040d86fda99c039a0a2162047076385e8cfc63030b0e659edd681899a2b042435343397fcfa92f1c7257ff1942ba0f3810e52ecc0a40e8dd817e071e28d660baf04ac130203010001")};

            assert tms != null;
            SSLContext ctx = SSLContext.getInstance("TLS");
            assert ctx != null;
            ctx.init(null, tms, null);

            // A null video or a malformed URL throws here, is caught below, and ends in onFailure
            // rather than crashing the task.
            URL sslUrl = new URL(video.getUrl());

            assert sslUrl != null;
            HttpsURLConnection sslSock = (HttpsURLConnection) sslUrl.openConnection();

            assert sslSock != null;
            // Applies the pinned factory to this connection only, and it must be set before
            // getInputStream opens the connection.
            sslSock.setSSLSocketFactory(ctx.getSocketFactory());
            InputStreamReader isr = new InputStreamReader(sslSock.getInputStream());
            assert isr != null;
            StreamTokenizer st = new StreamTokenizer(isr);
            assert st != null;

            // Read 16 bytes
            byte[] secret = new byte[16];
            assert secret != null;
            int i = 0;
            // Numeric tokens become bytes through a cast that keeps the low eight bits, so 255 is
            // stored as -1. Non-numeric tokens are skipped, and end of stream returns the array
            // with any unfilled slots left at 0.
            while (i < secret.length) {
                int tok = st.nextToken();
                if (tok == StreamTokenizer.TT_EOF)
                    return secret;
                if (tok != StreamTokenizer.TT_NUMBER)
                    continue;
                secret[i] = (byte) st.nval;
                i++;
            }
            return secret;
        } catch (Exception e) {
            Log.e("doInBackground", e.toString());
            // Handing the exception back as the result lets onPostExecute report it on the main
            // thread.
            return e;
        }
    }

    protected void onPreExecute() {

    }

    protected void onFailure(Exception e) {
        Log.w("Fail", "ExitWithException");
        callback.onFailure();
    }

    protected void onVideoReceived(byte[] secret) {
        callback.onVideoResponse(video);
        StringBuilder sb = new StringBuilder(1 + 3 * secret.length);
        // Zeroes each byte in turn, so the fetched values are cleared from the array after the
        // callback is told of success.
        for (int i = 0; i < secret.length; i++) {
            sb.append(String.format("%02X ", secret[i]));
            secret[i] = 0;
        }
    }

    @Override
    protected Object doInBackground(Void... objects) {
        return fetchVideo(objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        assert result != null;
        // fetchVideo returns only a byte array or an Exception, never null, so one of the two
        // branches below always runs.
        if (null != result) {
            assert (result instanceof Exception || result instanceof byte[]);
            if (result instanceof Exception || result instanceof byte[]) {
                if (result instanceof Exception) {
                    onFailure((Exception) result);
                } else {
                    onVideoReceived((byte[])result);
                }
            }
        }
    }

    public interface SSLHandCheckVideoInterface {
        public void onVideoResponse(VideoResponse video);
        public void onFailure();
    }

}
