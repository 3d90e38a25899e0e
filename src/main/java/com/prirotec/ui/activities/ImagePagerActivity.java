/*
 * Downloads one image through Api.downloadImage and shows it in a single ImageView. The request
 * starts in initData, and the callback decodes the image and hands the bitmap to the UI thread.
 */
package com.prirotec.ui.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.adsbrower.R;
import com.prirotec.api.Api;
import com.prirotec.ui.BaseScaledActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Shows the image at the url under "imageUrls".
 */
public class ImagePagerActivity extends BaseScaledActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_pager;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        final ImageView image = ButterKnife.findById(this, R.id.image);
        Api.downloadImage(getIntent().getStringExtra("imageUrls"), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postMessage("fail");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Runs on an OkHttp thread, so decoding happens off the UI thread. decodeStream
                // also reads the body of an error status, and it returns null for data that is not
                // an image, which leaves the view empty.
                final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                // The body has been fully read by now, so the response can be released before
                // showing the bitmap.
                response.close();
                // Views may be changed only on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        image.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }
}
