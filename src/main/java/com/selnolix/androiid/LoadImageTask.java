/*
 * Fetches a bitmap from a URL on a background thread and then, on the main thread, puts it into
 * the ImageView the task was built with.
 */
package com.selnolix.androiid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the image at the given URL off the main thread and shows it in the ImageView. A
 * failed download leaves the ImageView as it was.
 */
public class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

    public ImageView imageView;

    public LoadImageTask(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only the first URL is used. Try-with-resources closes the stream even when decoding
        // throws.
        try (InputStream inputStream = new URL(urls[0]).openStream()) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
