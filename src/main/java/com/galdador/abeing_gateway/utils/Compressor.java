/*
 * Writes a set of files into one zip archive on disk. The three public zip overloads only store
 * their input in instance fields and then call the private zip(), which reads those fields back.
 * The input is a path array or a File array, with mfromHandle saying which, plus the destination
 * path. Because of this shared state, one instance must not run two zips at once. Success is
 * reported as a boolean, not by throwing.
 */
package com.galdador.abeing_gateway.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Compressor {
    private String[] mFiles;
    private File[] mFileHandles;
    private String mZipFiles;
    private static final int BUFFER = 2048;
    private boolean mfromHandle = false;

    private String TAG = Compressor.class.getSimpleName();

    public boolean zip(String[] files, String zipFile) {
        mFiles = files;
        mZipFiles = zipFile;
        mfromHandle = false;
        return zip();
    }

    public boolean zip(File[] files, String zipFile) {
        mFileHandles = files;
        mZipFiles = zipFile;
        mfromHandle = true;
        return zip();
    }

    /**
     * Takes only regular files directly inside the directory, skipping subdirectories and their
     * contents. Returns false if the path is not a directory or contains no files.
     */
    public boolean zip(String srcDirectory, String zipFile) {
        File dir = new File(srcDirectory);
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                return f.isFile();
            }
        });
        if (files.length < 1) {
            return false;
        }
        mfromHandle = false;
        mFiles = new String[files.length];
        int i = 0;
        for (File f : files){
            mFiles[i] = f.getAbsolutePath();
            Log.d(TAG, " add file:" + mFiles[i++]);
        }
        mZipFiles = zipFile;
        return zip();
    }

    /**
     * Streams each source into its own entry through a 2048-byte buffer. Any exception stops the
     * loop, prints its trace and returns false, and whatever was already written stays at the
     * destination. The finally block closes the zip stream, which completes the archive, and then
     * the last input stream.
     */
    private boolean zip() {
        ZipOutputStream out = null;
        BufferedInputStream origin = null;
        boolean ret = true;
        try {
            FileOutputStream dest = new FileOutputStream(mZipFiles);
            out = new ZipOutputStream(new BufferedOutputStream(dest));
            byte data[] = new byte[BUFFER];
            String currFile = null;

            // mfromHandle chooses which field is read; the other field may still hold an earlier
            // call's input.
            int num = mfromHandle ? mFileHandles.length : mFiles.length;
            for (int i = 0; i < num; i++) {
                FileInputStream fi;
                if (mfromHandle) {
                    fi = new FileInputStream(mFileHandles[i]);
                    currFile = mFileHandles[i].getAbsolutePath();
                } else {
                    fi = new FileInputStream(mFiles[i]);
                    currFile = mFiles[i];
                }

                Log.v(TAG, "Adding: " + currFile);

                origin = new BufferedInputStream(fi, BUFFER);
                // entry name is the file name without its directory
                int start = currFile.lastIndexOf("/");
                // When there is no slash, lastIndexOf returns -1, so the whole name is kept;
                // /data/a/log.txt becomes log.txt. Two sources with the same file name give a
                // duplicate entry, which putNextEntry rejects with a ZipException, so the run ends
                // with false.
                ZipEntry entry = new ZipEntry(currFile.substring(start + 1));
                out.putNextEntry(entry);

                int count;

                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }
                // Closing here releases each source before the next one is opened.
                origin.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (origin != null) {
                    origin.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                ret = false;
            }
        }
        return ret;
    }
}
