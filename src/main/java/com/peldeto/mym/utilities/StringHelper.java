/*
 * Reads an image and returns its bytes as a Base64 string with no line breaks, or null when
 * nothing could be read or encoded. A content URI is decoded and re-encoded as PNG, while a file
 * path is read raw or first compressed. isNotEmpty is a separate string check.
 */
package com.peldeto.mym.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.peldeto.mmx.utility.logger.util.Logger;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

public class StringHelper {

    /**
     * imageUri takes precedence, and pathname is used only when imageUri is null. With gallery
     * set, the file is compressed to fit 640x480 as JPEG at quality 75, and the compressed file's
     * bytes are read.
     */
    public static String getBase64(String pathname, Uri imageUri, Context context, boolean gallery) {
        // Starting with an empty array means a caught IOException falls through to the length
        // check below and returns null.
        byte[] bytes = new byte[0];
        if(imageUri == null){
            File imageFile = new File(pathname);
            try {
                if(gallery){
                    Compressor compressor = new Compressor(context);
                    File compressedImageFile = compressor.setMaxWidth(640)
                            .setMaxHeight(480)
                            .setQuality(75)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .compressToFile(imageFile);

                    bytes = FileUtils.readFileToByteArray(compressedImageFile);

                } else{
                    bytes = FileUtils.readFileToByteArray(imageFile);
                }
            } catch (IOException e) {
                Logger.get().e(StringHelper.class, " ", "getBase64 sending log", "An error occured =>", e);
            }
        } else{
            // Try-with-resources closes the stream. A stream that BitmapFactory cannot decode
            // yields a null bitmap and an early null return.
            try (InputStream inputStream = context.getContentResolver().openInputStream(imageUri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                if (bitmap == null) return null;
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                bytes = outputStream.toByteArray();
            } catch (IOException e) {
                Logger.get().e(StringHelper.class, " ", "getBase64 sending attachments", "An error occured =>", e);
            }
        }


        if (bytes.length > 0) {
            try {
                // Base64 output is about 4/3 of the input size, so 3 MB of image bytes becomes a 4
                // MB string. This is why OutOfMemoryError is caught here.
                return Base64.encodeToString(bytes, Base64.NO_WRAP);
            }
            catch(OutOfMemoryError e)
            {
                Logger.get().e(StringHelper.class, "", "getBase64", "Unable encode to string, OutOfMemoryError :", e.getMessage());
                return null;
            }

        }

        return null;
    }

    /**
     * Returns false for null, for "" and for the literal text "null". Whitespace is not trimmed,
     * so " " returns true.
     */
    public static boolean isNotEmpty(String pString) {

        boolean lResult;
        lResult = ((pString != null)
                && (!pString.equals(""))
                && (!pString.equals("null")));

        return lResult;
    }
}
