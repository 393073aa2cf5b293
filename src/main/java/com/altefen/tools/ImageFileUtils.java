/*
 * Saves a picture into the device's shared storage as a PNG through Utils.getFileOutputStream.
 * A null mime type, directory or content URI takes the default for images: image/png, the
 * Pictures folder and the external images collection.
 */
package com.altefen.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

public final class ImageFileUtils {
    private ImageFileUtils() {
    }

    public static void saveImageToStorage(Context context, Bitmap bitmap, String fileName, String mimeType, String directory, Uri contentUri) throws IOException {
        OutputStream out = Utils.getFileOutputStream(context, fileName,
                mimeType != null ? mimeType : "image/png",
                directory != null ? directory : Environment.DIRECTORY_PICTURES,
                contentUri != null ? contentUri : MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
