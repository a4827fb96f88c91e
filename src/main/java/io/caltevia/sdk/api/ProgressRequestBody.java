/*
 * Streams a file as an OkHttp request body in 2048-byte chunks and reports upload percentage
 * through UploadCallbacks on the Android main thread. The media type is parsed from the given
 * string, and the length is the file's size on disk.
 */
package io.caltevia.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {
    private File file;
    private UploadCallbacks callbacks;
    private String contentType;

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);
    }

    public ProgressRequestBody(final File file, String contentType, final UploadCallbacks listener) {
        this.file = file;
        this.callbacks = listener;
        this.contentType = contentType;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public long contentLength() throws IOException {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = file.length();
        byte[] buffer = new byte[2048];
        FileInputStream in = new FileInputStream(file);
        long uploaded = 0;
        try {
            int read;
            // Posting through a main-looper Handler makes the callback run on the UI thread,
            // whichever thread OkHttp calls writeTo on.
            Handler handler = new Handler(Looper.getMainLooper());
            while ((read = in.read(buffer)) != -1) {
                // update progress on UI thread
                handler.post(new ProgressRunnable(uploaded, fileLength));

                uploaded += read;
                sink.write(buffer, 0, read);
            }
        } finally {
            // Closing in finally releases the file even when writing to the sink throws.
            in.close();
        }
    }

    private class ProgressRunnable implements Runnable {
        private long bytesSent;
        private long totalBytes;

        public ProgressRunnable(long bytesSent, long totalBytes) {
            this.bytesSent = bytesSent;
            this.totalBytes = totalBytes;
        }

        @Override
        public void run() {
            // Multiplying by 100 before dividing keeps whole percentages in long arithmetic; an
            // empty file posts nothing, since the loop never runs.
            callbacks.onProgressUpdate((int)(100 * bytesSent / totalBytes));
        }
    }
}
