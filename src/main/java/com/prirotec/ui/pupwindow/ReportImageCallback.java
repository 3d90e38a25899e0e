/*
 * Reuses ReportLinkCallback's storing and messages with WebImageLongPressPup's handler and message
 * codes. It calls that class's package-private constructor, so it must stay in this package.
 */
package com.prirotec.ui.pupwindow;

/**
 * Result of reporting an image ad, told to the image popup's handler.
 */
public class ReportImageCallback extends ReportLinkCallback {
    public ReportImageCallback(WebImageLongPressPup pup, String title, String url) {
        super(pup.handler, pup.msgReportSucceed, pup.msgReportFailed, title, url);
    }
}
