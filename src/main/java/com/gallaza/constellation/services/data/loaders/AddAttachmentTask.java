/*
 * Turns a content Uri into a Document holding a base64 data URI, working on a loader's background
 * thread. The display name is read through the content resolver, and the bytes are copied into a
 * file in the app cache. Images may then be compressed, and anything still over twelve million
 * bytes is refused. The result is either a success response wrapping the Document or an exception
 * response with a localized message. An I/O failure, a null cursor or an empty cursor all end in
 * the generic error response at the bottom.
 */
package com.gallaza.constellation.services.data.loaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Base64;

import com.gallaza.constellation.R;
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse;
import com.gallaza.constellation.services.data.wrappers.CompositeAsyncTaskLoader;
import com.gallaza.constellation.services.data.wrappers.DataMediatorExceptionResponse;
import com.gallaza.constellation.services.data.wrappers.DataMediatorSuccessResponse;
import com.gallaza.constellation.ui.other.documents.models.Document;
import com.gallaza.constellation.utils.PreferenceUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * Task to create document from users chosen attachment in the photo picker
 */
public final class AddAttachmentTask extends CompositeAsyncTaskLoader<DataMediatorResponse<Document>> {
    private static final String TAG = "AddAttachmentTask";
    private final Uri uri;

    public AddAttachmentTask(Context context, Uri uri) {
        super(context);
        this.uri = uri;
    }

    @Override
    public DataMediatorResponse<Document> loadInBackground() {
        // A null or empty cursor skips to the generic error response at the end, and the finally
        // block closes the cursor on every path.
        final Cursor returnCursor = getContext().getContentResolver().query(uri, null, null, null, null, null);
        try {
            /*
             * Get the column indexes of the data in the Cursor,
             * move to the first row in the Cursor and get the data.
             */
            if (returnCursor != null && returnCursor.moveToFirst()) {

                final String name = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                // The type is guessed only from the name's extension and can be null, and a null
                // type rules out compression below.
                final String type = URLConnection.guessContentTypeFromName(name);
                // Taking getName keeps only the last path segment, so the copy lands directly in
                // the cache directory, and a later attachment with the same name overwrites it.
                File file = new File(getContext().getCacheDir(), new File(name).getName());

                // Save to cache and check size
                final InputStream in = getContext().getContentResolver().openInputStream(uri);
                // Neither stream is closed if a read or write throws.
                final BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.close();
                in.close();

                // Compress if option selected
                boolean smallPhoto = PreferenceUtils.getSmallPhotos(getContext());
                // Images are compressed when the small-photos preference is on or when they exceed
                // the limit. A 13,000,000-byte PDF is not compressed, so the next check rejects
                // it.
                if ((file.length() > 12000000L || smallPhoto) && type != null && type.startsWith("image")) {
                    file = new id.zelory.compressor.Compressor(getContext()).compressToFile(file);
                }

                // The limit is checked again after compression, so an image that only shrinks to
                // 12,500,000 bytes is still refused.
                if (file.length() > 12000000L) {
                    return new DataMediatorExceptionResponse<>(
                            getContext().getString(R.string.warning_file_size_too_large));
                } else {
                    // Generate base64 from file
                    final String b64Prefix = "data:" + type + ";base64,";
                    // NO_WRAP keeps the base64 on one line, and the whole file is read into memory
                    // at once.
                    final String b64 = b64Prefix + Base64.encodeToString(org.apache.commons.io.FileUtils.readFileToByteArray(file), Base64.NO_WRAP);

                    // Create document from retrieved data
                    final Document doc = new Document();
                    doc.setFileName(name);
                    doc.setFileOriginal(b64);
                    doc.setContentType(type);
                    doc.setCaption("");

                    return new DataMediatorSuccessResponse<>(doc);
                }
            }
        } catch (IOException e) {
            // After logging, control falls through to the generic error response.
            timber.log.Timber.e(e, "Error processing attachment");
        } finally {
            if (returnCursor != null) {
                returnCursor.close();
            }
        }
        return new DataMediatorExceptionResponse<>(
                getContext().getString(R.string.warning_error));
    }
}
