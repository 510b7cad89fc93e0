/*
 * View callbacks that report word-to-PDF and PDF-to-word results as file paths, plus a VIP-check
 * completion.
 */
package com.teldavex.common.mvp.view;

import com.teldavex.core.base.mvp.IMvpView;

public interface ConvertView extends IMvpView {
    void wordToPdfSuccess(String filePath);

    void pdfToWordSuccess(String filePath);

    void checkVipFinish();
}
