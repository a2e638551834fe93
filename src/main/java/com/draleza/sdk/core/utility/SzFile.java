/*
 * Reads, writes and deletes one UTF-8 text file, logging every failure to Logcat instead of
 * throwing. write creates any missing parent folders, then appends or replaces. read returns the
 * lines in order. delete removes the file when present. Every stream is closed through the shared
 * close helper.
 */
package com.draleza.sdk.core.utility;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * A text file under dirPath; fileName may hold sub-folders. Folders are created on write.
 * Errors go to Logcat only, since the file loggers write through this class.
 */
public class SzFile {
    private static final String TAG = "SzFile";
    private final File file;

    public SzFile(String dirPath, String fileName) {
        this.file = new File(dirPath, fileName);
    }

    public void write(String text, boolean append) {
        // fileName may hold sub-folders, so mkdirs builds the whole chain; if it fails, opening
        // the stream below fails and is logged.
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Writer writer = null;
        try {
            // append false truncates the file first. UTF-8 is fixed here so that read decodes the
            // same bytes.
            writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
            writer.write(text);
        } catch (IOException e) {
            Log.e(TAG, "write " + file + ": " + e);
        } finally {
            close(writer);
        }
    }

    /**
     * One entry per line; an empty list when the file is missing or unreadable.
     */
    public ArrayList<String> read() {
        ArrayList<String> lines = new ArrayList<String>();
        // A missing file is not an error: it gives an empty list with no log line.
        if (!file.exists()) {
            return lines;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            // Lines read before the error stay in the list and are returned.
            Log.e(TAG, "read " + file + ": " + e);
        } finally {
            close(reader);
        }
        return lines;
    }

    public void delete() {
        // A missing file is skipped quietly; only a failed delete of an existing file is logged.
        if (file.exists() && !file.delete()) {
            Log.e(TAG, "delete failed: " + file);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG, "close: " + e);
            }
        }
    }
}
