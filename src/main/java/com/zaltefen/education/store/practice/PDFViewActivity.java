/*
 * Shows a PDF fetched from a link passed in the starting intent, and can hand that PDF to another
 * app. start() packs the link and title into extras. onCreate binds the views, reads the extras,
 * creates a PdfManager and starts the download. The download callback stores the file in pdfFile
 * and renders it in pdfView; the loading indicator is cleared when rendering completes or when the
 * download fails. Tapping the action bar opens a dialog that copies pdfFile to a pdf folder on
 * external storage and fires a VIEW intent. D-pad left and right key releases page through the
 * document.
 */
package com.zaltefen.education.store.practice;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import butterknife.ButterKnife;

import com.zaltefen.education.R;
import com.zaltefen.global.baseclass.BaseActivity;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class PDFViewActivity extends BaseActivity implements View.OnKeyListener, OnPageChangeListener {

    /**
     * One-based page number. onKeyUp moves it by one and keeps it between 1 and the document's
     * page count.
     */
    int currentPage = 1;
    /**
     * Null until a download succeeds, and reset to null on a download error. The open dialog
     * checks it before copying.
     */
    File pdfFile = null;

    // set by PDFViewActivity$$ViewInjector
    PDFView pdfView;

    private PdfManager pdfManager;
    private String link;

    /**
     * Must run before loadDocument, because it fills in link. The title and the share icon go to
     * the base class's action bar setup.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        link = intent.getStringExtra("EXTRA_LINK");
        String title = intent.getStringExtra("EXTRA_TITLE");
        setupActionBar(title, R.drawable.share_new);
    }

    /**
     * Writes the same extra keys that readIntentExtras reads, so the two must stay in step.
     */
    public static void start(Context context, String link, String title) {
        Intent intent = new Intent(context, PDFViewActivity.class);
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtra("EXTRA_LINK", link);
        context.startActivity(intent);
    }

    /**
     * Turns loading on. It is turned off either by the load-complete listener in showDocument or
     * by the error callback below.
     */
    private void loadDocument(String url) {
        setLoading(true);
        pdfManager.fetch(url, new PdfManager.PdfManagerListener() {

            @Override
            public void onPdfLoaded(File pdf) {
                // Stored before rendering, so the open dialog can copy the file even while the
                // pages are still loading.
                pdfFile = pdf;
                showDocument(pdf);
            }

            @Override
            public void onPdfError(String url, String error) {
                toast(error);
                pdfFile = null;
                setLoading(false);
            }
        });
    }

    @Override
    public void onActionBarClick(View view) {
        super.onActionBarClick(view);
        showOpenDialog();
    }

    /**
     * Offers to open the current PDF in another app. OK copies the file and starts a VIEW intent;
     * Cancel just closes the dialog.
     */
    private void showOpenDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.alert_open_document))
                .setPositiveButton(getString(R.string.alert_button_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (pdfFile != null) {
                                    try {
                                        // The copy gives the viewing app a path outside this app's
                                        // private files directory, which is where PdfManager saved
                                        // the download.
                                        File pdf = copyToPdfDir(pdfFile);
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(Uri.fromFile(pdf), "application/pdf");
                                        // The external viewer is not kept in the back stack after
                                        // the user leaves it.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        startActivity(intent);
                                    } catch(IOException e) {
                                    } catch(ActivityNotFoundException e) {
                                        // No app on the device opens PDFs.
                                        toast(R.string.toast_invalide_pdf);
                                    }
                                } else {
                                    toast(R.string.toast_invalide_pdf);
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.alert_button_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        }).create().show();
    }

    /**
     * Renders the file with swiping on and the minimap off. Page changes are reported to this
     * activity, and completion of the load clears the loading state.
     */
    final void showDocument(File pdf) {
        if(pdf != null) {
            pdfView.fromFile(pdf)
                    .enableSwipe(true)
                    .showMinimap(false)
                    .onPageChange(this)
                    .onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int pages) {
                            setLoading(false);
                        }
                    })
                    .load();
            pdfView.setOnKeyListener(this);
        }
    }

    /**
     * Copies src into a pdf folder under external storage, keeping the same file name and
     * overwriting any existing file with that name. For example, files/guide.pdf becomes
     * <external>/pdf/guide.pdf. The whole source size is passed to transferTo in one call.
     */
    public File copyToPdfDir(File src) throws IOException {
        String path = Environment.getExternalStorageDirectory().toString();
        File pdfDir = new File(path + "/pdf");
        pdfDir.mkdirs();
        File dest = new File(pdfDir, src.getName());
        FileChannel srcChannel = new FileInputStream(src).getChannel();
        FileChannel dstChannel = null;
        try {
            dstChannel = new FileOutputStream(dest).getChannel();
            srcChannel.transferTo(0, srcChannel.size(), dstChannel);
        } finally {
            // Both channels are closed whether the transfer completed or threw.
            if(srcChannel != null) srcChannel.close();
            if(dstChannel != null) dstChannel.close();
        }
        return dest;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfview);
        // Binding must happen before loadDocument, because showDocument uses pdfView.
        ButterKnife.inject(this);
        readIntentExtras();
        // Created before loadDocument, which calls pdfManager.fetch.
        pdfManager = new PdfManager(this);
        loadDocument(link);
        sendPage("pdf");
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // With 5 pages, DPAD_RIGHT moves 4 to 5 but does nothing at 5. DPAD_LEFT does nothing at
        // 1. The event is still passed to the base class afterwards.
        if(pdfView != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT &&
                    currentPage < pdfView.getPageCount()) {
                ++currentPage;
                pdfView.jumpTo(currentPage);
            }
            else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && currentPage > 1) {
                --currentPage;
                pdfView.jumpTo(currentPage);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onPageChanged(int page, int pageCount) {

    }

}
