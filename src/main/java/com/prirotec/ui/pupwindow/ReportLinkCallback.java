/*
 * Receives the result of an ad report on an OkHttp thread. It turns the result into a message on
 * the popup's Handler, which delivers it on that handler's thread. A successful report is also
 * stored through LiteOrmDBUtil, which must have been initialized.
 */
package com.prirotec.ui.pupwindow;

import android.os.Handler;

import com.prirotec.database.LiteOrmDBUtil;
import com.prirotec.entity.ReportNotesModel;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Result of an ad report: a success is remembered as a ReportNotesModel and told to the popup's
 * handler, as is a failure or an error status.
 */
public class ReportLinkCallback implements Callback {
    private final Handler handler;
    private final int msgSucceed;
    private final int msgFailed;
    private final String title;
    private final String url;

    /**
     * Package-private so that ReportImageCallback can supply another popup's handler and codes.
     */
    ReportLinkCallback(Handler handler, int msgSucceed, int msgFailed, String title, String url) {
        this.handler = handler;
        this.msgSucceed = msgSucceed;
        this.msgFailed = msgFailed;
        this.title = title;
        this.url = url;
    }

    public ReportLinkCallback(WebLinkURLLongPressPup pup, String title, String url) {
        this(pup.handler, pup.msgReportSucceed, pup.msgReportFailed, title, url);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        handler.sendEmptyMessage(msgFailed);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Closing first still leaves the status code readable for isSuccessful.
        response.close();
        if (response.isSuccessful()) {
            // Only a success stores the title and url, so a failed report leaves nothing stored.
            LiteOrmDBUtil.insert(new ReportNotesModel(title, url));
            handler.sendEmptyMessage(msgSucceed);
        } else {
            handler.sendEmptyMessage(msgFailed);
        }
    }
}
