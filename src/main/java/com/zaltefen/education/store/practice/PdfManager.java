/*
 * Downloads a URL into the app's files directory and reports the result through
 * PdfManagerListener. fetch names the target file after the URL's last path segment; for example,
 * a path ending /docs/guide.pdf gives files/guide.pdf. download then issues an asynchronous GET
 * whose file handler writes into that file. Each fetch downloads again, even when the file already
 * exists.
 */
package com.zaltefen.education.store.practice;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

public class PdfManager {

    // logcat tag
    private static final String TAG = "PdfManager";
    private final Context context;

    private AsyncHttpClient client;
    private File cacheDir;

    public PdfManager(Context context) {
        this.context = context;
        this.client = new AsyncHttpClient();
        this.cacheDir = context.getFilesDir();
    }

    private void download(final String url, File dest, final PdfManagerListener listener) {
        try {
            // On success the listener gets the written file. On failure the file is deleted and
            // the throwable's message is passed on.
            client.get(context, url, new FileAsyncHttpResponseHandler(dest) {

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    // Deletes whatever was written, so a partial body is not left under that name.
                    file.delete();
                    listener.onPdfError(url, throwable.getMessage());
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    listener.onPdfLoaded(file);
                }

            });
        } catch (Exception e) {
        }
    }

    public void fetch(String url, PdfManagerListener listener) {
        Uri uri = Uri.parse(url);
        String filename = uri.getLastPathSegment();
        Log.e(TAG, url);
        File pdf = new File(cacheDir, filename);
        download(url, pdf, listener);
    }

    public interface PdfManagerListener {

        void onPdfLoaded(File file);
        void onPdfError(String url, String error);

    }
}
