/* Stand-in for Android PDFView's com.joanzapata.pdfview.PDFView (a renderer with native code): a plain View that draws
   nothing. fromFile(...)...load() reads the document's page count from its page objects, then reports load complete
   and page 1 to the listeners; jumpTo moves the current page. */
package com.joanzapata.pdfview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    /**
     * The lookahead keeps /Type /Pages tree nodes out of the count, so a file with two /Type /Page
     * objects counts as 2 pages.
     */
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private int pageCount;
    private int currentPage;
    private OnPageChangeListener onPageChangeListener;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromFile(File file) {
        if (!file.exists()) {
            throw new IllegalStateException(file.getAbsolutePath() + " does not exist.");
        }
        return new Configurator(file);
    }

    public void jumpTo(int page) {
        if (page < 1 || page > pageCount) {
            return;
        }
        currentPage = page;
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    public int getPageCount() {
        return pageCount;
    }

    static int countPages(File file) {
        int count = 0;
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] bytes = new byte[(int) file.length()];
                int read = 0;
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    if (n < 0) break;
                    read += n;
                }
                Matcher matcher = PAGE_OBJECT.matcher(new String(bytes, 0, read, "ISO-8859-1"));
                while (matcher.find()) {
                    count++;
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            count = 0;
        }
        // Pages kept in compressed object streams can't be seen this way; such a document counts as one page.
        return Math.max(count, 1);
    }

    public class Configurator {
        private final File file;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageChangeListener onPageChangeListener;
        private int defaultPage = 1;

        private Configurator(File file) {
            this.file = file;
        }

        /**
         * The setting is ignored, and there is no swiping in this stub.
         */
        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        /**
         * Ignored, since no minimap is drawn.
         */
        public Configurator showMinimap(boolean minimap) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        /**
         * Reads the whole file and counts its pages on the calling thread, while the library
         * decodes the document in the background.
         */
        public void load() {
            PDFView.this.onPageChangeListener = onPageChangeListener;
            final int pages = countPages(file);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    pageCount = pages;
                    if (onLoadCompleteListener != null) {
                        onLoadCompleteListener.loadComplete(pages);
                    }
                    jumpTo(defaultPage);
                }
            });
        }
    }
}
