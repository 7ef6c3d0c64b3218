/*
 * Background task that opens an HTTPS connection to a given URL through a TLS context whose only
 * trust manager is a PubKeyManager built from a fixed key. It reads up to 16 numbers from the
 * response as bytes and reports back on the main thread. doInBackground returns either the byte
 * array or the caught exception, and onPostExecute routes it to the callback, which is the Context
 * passed in. The callback only learns whether the fetch worked: on success it receives the URL,
 * not the bytes.
 */
package com.zaltefen.connection;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class FetchSecretTask extends AsyncTask<Void, Void, Object> {

    SSLHandCheckMainInterface callback;
    String url = null;

    public FetchSecretTask(Context context, String _url) {
        super();
        // The Context must implement SSLHandCheckMainInterface, or this cast throws
        // ClassCastException at construction.
        this.callback = (SSLHandCheckMainInterface) context;
        this.url = _url;
    }

    protected Object fetchSecret(Void... cb) {
        try {
            // Pin the server's public key
            TrustManager[] tms = new TrustManager[]{new PubKeyManager("30820122300d06092a864886f70d01010105000382010f003082010a0282010100c8f28ba67e4ad5cd8934be31d97c94d3e9864032a6c52f30f572bd3b7596810205d471476f40491698453a9cdb55f58474bf31d694bfb362ff5198c8c7e588fd49f4374b5a49b2a3f924728b8a559f48f6ef55fd9844ac0480a692f852d4b692294de581ab86789eebce21565f214c8010d9fc8427a3d1d433dcadee7435d5fc3444163eca7710fea13df89b5073ea78d444de65bf4dd743418f097fb028f193bf43cda759730a87aadd346124292401f1900015af28020e655d84c201209c4bd52c749a5565c7aa3b27938036658fc9ab0c843493449cb9c0e01e0dcc905859de34dbb3f6578eec0566164026e3ae2ae072b2983db553dadb81f1cac44e8b2b0203010001")};

            assert tms != null;
            SSLContext ctx = SSLContext.getInstance("TLS");
            assert ctx != null;
            // Passing null key managers and a null random source leaves those to the provider's
            // defaults; only the trust side is replaced.
            ctx.init(null, tms, null);

            URL sslUrl = new URL(url);

            assert sslUrl != null;
            HttpsURLConnection sslSock = (HttpsURLConnection) sslUrl.openConnection();

            assert sslSock != null;
            // The factory is set on this one connection, before getInputStream connects, so other
            // HTTPS traffic keeps the default trust.
            sslSock.setSSLSocketFactory(ctx.getSocketFactory());
            InputStreamReader isr = new InputStreamReader(sslSock.getInputStream());
            assert isr != null;
            StreamTokenizer st = new StreamTokenizer(isr);
            assert st != null;

            // Read 16 bytes
            byte[] secret = new byte[16];
            assert secret != null;
            int i = 0;
            // StreamTokenizer parses numbers as doubles and the loop skips word and symbol tokens.
            // A body of 12, 200, abc therefore fills 12 and then -56, because the cast keeps only
            // the low eight bits. If the stream ends early, the rest of the array stays 0.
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
            // Returned rather than thrown so onPostExecute, on the main thread, can hand it to
            // onFailure.
            return e;
        }
    }

    protected void onPreExecute() {

    }

    protected void onFailure(Exception e) {
        Log.w("Fail", "ExitWithException");
        callback.onFailure();
    }

    protected void onSecretReceived(byte[] secret) {
        callback.onSecretUrl(url);
        StringBuilder sb = new StringBuilder(1 + 3 * secret.length);
        // Each byte is zeroed as the loop passes it, so the array holds none of the secret once
        // this returns.
        for (int i = 0; i < secret.length; i++) {
            sb.append(String.format("%02X ", secret[i]));
            secret[i] = 0;
        }
    }

    @Override
    protected Object doInBackground(Void... objects) {
        return fetchSecret(objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        assert result != null;
        // fetchSecret never returns null, so the result is always either the byte array or an
        // Exception.
        if (null != result) {
            assert (result instanceof Exception || result instanceof byte[]);
            if (result instanceof Exception || result instanceof byte[]) {
                if (result instanceof Exception) {
                    onFailure((Exception) result);
                } else {
                    onSecretReceived((byte[])result);
                }
            }
        }
    }

    public interface SSLHandCheckMainInterface {
        public void onSecretUrl(String url);
        public void onFailure();
    }

}
