/*
 * Saves an HTTP response body into a download folder under external storage and returns the
 * written File. The name is the filename from Content-Disposition when present, otherwise the last
 * segment of the URL path. An existing file with that name is overwritten.
 */
package com.dalmetro.user.libdev.utils.go.callback;

import android.os.Environment;

import com.core.opsrc.okgo.callback.Callback;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okio.BufferedSink;
import okio.Okio;

/**
 * 下载到 外部存储/download/，文件名取 Content-Disposition 或 URL 最后一段
 */
public abstract class FileCallback implements Callback<File> {

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        String name = null;
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            // The capture stops at a quote or a semicolon: for attachment; filename="a.pdf" it
            // yields a.pdf.
            Matcher m = Pattern.compile("filename=\"?([^\";]+)").matcher(disposition);
            if (m.find()) {
                name = m.group(1);
            }
        }
        if (name == null) {
            List<String> segments = response.request().url().pathSegments();
            name = segments.get(segments.size() - 1);
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "download");
        dir.mkdirs();
        File file = new File(dir, name);
        // try-with-resources closes the sink, flushing its buffer, even when the copy fails.
        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeAll(response.body().source());
        }
        return file;
    }
}
