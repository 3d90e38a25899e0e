/*
 * Saves a downloaded image into FileUtils.imageDir under the MD5 of the popup's imageUrl with
 * ".png" added. It then sends msgSaveSucceed to the popup's handler, which the popup handles on
 * its own thread.
 */
package com.prirotec.ui.pupwindow;

import com.prirotec.common.MD5;
import com.prirotec.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Writes a downloaded image to imageDir/MD5(imageUrl).png and tells the popup's handler. A failure
 * or an error status saves nothing.
 */
public class SaveImageCallback implements Callback {
    private final WebImageLongPressPup pup;

    public SaveImageCallback(WebImageLongPressPup pup) {
        this.pup = pup;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A network failure only logs; the popup gets no message.
        e.printStackTrace();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The try block closes the response on every path, including the early return for an error
        // status.
        try (Response closing = response) {
            if (!response.isSuccessful()) {
                return;
            }
            File dir = new File(FileUtils.imageDir);
            // Creates any missing parent folders too; the result is ignored, so an existing folder
            // is fine.
            dir.mkdirs();
            // The same url always gives the same name, so saving it again overwrites the file. The
            // name ends in ".png" whatever the image format is.
            try (OutputStream out = new FileOutputStream(new File(dir, MD5.encode(pup.imageUrl) + ".png"))) {
                // bytes reads the whole body into memory before writing it.
                out.write(response.body().bytes());
            }
        }
        // Reached only after the write succeeded. An error status returns before this line, and an
        // IOException is thrown out of onResponse, so neither case sends a message.
        pup.handler.sendEmptyMessage(pup.msgSaveSucceed);
    }
}
