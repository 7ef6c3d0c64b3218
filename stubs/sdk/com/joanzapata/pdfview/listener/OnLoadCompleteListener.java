/* Stand-in for Android PDFView's com.joanzapata.pdfview.listener.OnLoadCompleteListener. */
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {

    void loadComplete(int nbPages);
}
