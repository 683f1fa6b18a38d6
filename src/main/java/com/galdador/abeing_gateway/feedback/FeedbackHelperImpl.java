/*
 * Gathers diagnostics and posts them to a feedback server as a multipart/form-data request built
 * by hand. exportDatabase copies the app's live database into the cache directory. sendFeedback
 * later turns the issue type and description into a quote-free JSON ticket string and hands it to
 * getUploadLogFile, which zips the log folder's files together with that cached copy.
 * getHttpRespObject then writes the description, the zip, the user email and the header fields as
 * body parts. The database copy is only included if exportDatabase ran before sendFeedback, and an
 * upload counts as successful only on HTTP 200.
 */
package com.galdador.abeing_gateway.feedback;

import android.content.Context;
import android.os.Environment;

import com.galdador.abeing_gateway.utils.Compressor;
import com.galdador.abeing_gateway.utils.NetworkUtility;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeedbackHelperImpl implements FeedbackHelper {
    private static final String TAG = "FeedbackHelperImpl";

    public static final long ERR_UPLOAD_FAIL = 501L;
    public static final long ERR_UPLOAD_OK = 201L;

    private static final String FILE_FORMAT_OCTET_STREAM = "octet-stream";
    private static final String FILE_FORMAT_ZIP = "application/zip";
    private static final String CRLF = "\r\n";
    private static final String HYPHENS = "--";
    /**
     * Separates every body part and must equal the boundary named in the request content-type:
     * each part opens with "--" + BOUNDARY + CRLF, and the body ends with "--" + BOUNDARY + "--".
     */
    private static final String BOUNDARY = "----WebKitFormBoundary7MA4YWxkTrZu0gW";
    private static final String DB_EXPORT_NAME = "dataCache.db";
    /**
     * Read once in the constructor, so every later upload sends the address that was cached when
     * this helper was built.
     */
    private String mUserEmail;

    private Logger mLog = LoggerFactory.getLogger(FeedbackHelperImpl.class);

    public FeedbackHelperImpl(AopIotBeingManagementApiImpl beingMgr) {
        mUserEmail = beingMgr.aopIotCacheGetUserInfo().primaryEmail;
    }

    @Override
    public void exportDatabase(Context context) {
        try {
            // The app's live database file, where the system keeps the app's databases.
            File currentDB = context.getDatabasePath(DB_EXPORT_NAME);
            // Same file name, but in the cache directory, which is where getUploadLogFile looks
            // for the export.
            File backupDB = new File(context.getCacheDir(), DB_EXPORT_NAME);

            // Any old copy is removed first, so if the live database is missing no stale export
            // gets attached to the next upload.
            if (backupDB.exists()) {
                backupDB.delete();
                mLog.error("delete exist db");
            }

            if (currentDB.exists()) {
                FileChannel src = new FileInputStream(currentDB).getChannel();
                FileChannel dst = new FileOutputStream(backupDB).getChannel();
                // Copies src.size() bytes into the new, empty output file starting at position 0.
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
            }
        }
        catch (Exception e) {
            // Failures are only printed, so the upload still goes ahead, just without a database
            // copy.
            e.printStackTrace();
        }
    }

    @Override
    public boolean sendFeedback(Context context, String issueType, String description, String authToken) {
        boolean ret = false;

        // AuthToken also becomes a request header. Both entries are additionally written as
        // text/plain form parts by the loop in getHttpRespObject, whose real content-type header
        // carries the boundary instead of this value.
        HashMap<String, String> header = new HashMap<>();
        header.put("AuthToken", authToken);
        header.put("Content-Type", "multipart/form-data");

        try {
            // Re-reads the UTF-8 bytes as ISO-8859-1 so that each byte becomes one char from 0 to
            // 255. DataOutputStream.writeBytes keeps only each char's low byte, so the UTF-8 bytes
            // reach the wire intact. For example, "é" is C3 A9, which becomes two chars that are
            // written back as C3 A9.
            description = new String(description.getBytes("UTF-8"),"iso-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        IssueTicket issueTicket = new IssueTicket(issueType, description);
        String desc = issueTicket.toString();
        // Strips every double quote from the JSON, including any quotes inside the user's
        // description, so the server gets text such as {service:...,description:...}.
        desc = desc.replace("\"", "");

        FeedbackDomainHelper domainHelper = new FeedbackDomainHelper(context);
        String url = domainHelper.getFeedbackDomain();
        ret = getUploadLogFile(context, url, "POST", desc, header);

        return ret;
    }

    /**
     * Zips the log folder and uploads it together with the ticket description.
     */
    private boolean getUploadLogFile(Context context, String url, String method,
                                                 String description, HashMap<String, String> header) {
        boolean ret = false;
        FeedbackDomainHelper domainHelper = new FeedbackDomainHelper(context);
        // Logs folder in the app's external files area. Only files lying directly inside it are
        // collected.
        String logFolder =  Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Android/data/" + context.getPackageName() +
                "/files/logs/";
        // Only logged; the upload itself uses the url parameter.
        String serviceUrl = domainHelper.getFeedbackDomain();
        mLog.info("service url =" + serviceUrl);
        ArrayList<File> listFile = new ArrayList<File>();

        // Getting all files in selected folder.
        getLogInFolder(listFile, logFolder);

        // Present only if exportDatabase succeeded earlier in the cache directory.
        File exportedDb = new File(context.getCacheDir(), DB_EXPORT_NAME);
        if (exportedDb.exists() && exportedDb.isFile()) {
            listFile.add(exportedDb);
        }

        // Zip files for uploading.
        Compressor comp = new Compressor();
        // The millisecond timestamp gives each attempt its own archive name in the cache
        // directory.
        String zipName = context.getCacheDir().getAbsolutePath() + "/logs_" + System.currentTimeMillis() + ".zip";
        // If zipping fails, no request is made and the method returns false.
        if (comp.zip(listFile.toArray(new File[listFile.size()]), zipName)) {
            // Create file for sending to server.
            File file = new File(zipName);
            mLog.info("uploadLogFile file length = " + file.length() + "@ " + file.hashCode()
                    + " file name = " + file.getName());

            MultipartEntity mpEntity = new MultipartEntity();
            try {
                boolean isConnect = false;
                NetworkUtility nu = new NetworkUtility(context);
                if (nu.isActiveNetworkConnected()) {
                    isConnect = true;
                }
                if (!isConnect) {
                    mLog.debug("uploadLogFile ,no network");
                    return false;
                }

                FileBody fileBody = new FileBody(file);
                FormBodyPart form = new FormBodyPart("FileName", fileBody);
                form.addField("Content-Type", FILE_FORMAT_ZIP);
                mpEntity.addPart(form);

                ret = getHttpRespObject(url, "POST", description, header, zipName, mpEntity);

                // Removes the archive after the request returns, whatever its status; an exception
                // thrown before this line skips the deletion.
                File feedbackZipName = new File(zipName);
                if (feedbackZipName.exists()) {
                    feedbackZipName.delete();
                }
            } catch (Exception e) {
                mLog.info("uploadFile()",e);
                ret = false;
            }
        }

        return ret;
    }

    /**
     * get all files in the required folder;
     */
    private void getLogInFolder(ArrayList<File> listFile, String path) {
        // Appends to the caller's list. A missing path, a non-directory, or a null listing is only
        // logged and leaves the list unchanged.
        File folder = new File(path);
        File[] listOfFiles;

        if (folder.exists()) {
            if (folder.isDirectory()) {
                listOfFiles = folder.listFiles();

                if (listOfFiles != null) {
                    for (File f : listOfFiles) {
                        if (f != null && f.exists() && f.isFile()) {
                            listFile.add(f);
                        }
                    }
                } else {
                    mLog.debug("no file available under path = " + path);
                }
            } else {
                mLog.debug("selected path is not a directory. path = " + path);
            }
        } else {
            mLog.debug("selected path is invalid. path = " + path);
        }
    }

    /**
     * Opens the connection and writes the multipart body in this order: Description, the file read
     * from fcm_logs, Email, each header map entry, then the closing delimiter. It returns true
     * only on status 200, and any exception yields false. The builder argument is not read here.
     */
    private boolean getHttpRespObject(String url, String method, String params, HashMap<String, String> header, String fcm_logs, MultipartEntity builder) {
        boolean isSuccess = false;
        boolean ssl = false;
        // The scheme check ignores case. The HTTPS branch only changes the declared cast; both
        // branches use the connection returned by openConnection.
        if (url.toUpperCase().startsWith("HTTPS")) {
            ssl = true;
        }
        HttpURLConnection httpURLConnection = null;
        try {
            DataOutputStream dataOutputStream = null;
            FileInputStream fileInputStream = null;
            InputStream input;
            URL sendURL = new URL(url);
            if (ssl) {
                httpURLConnection = (HttpsURLConnection) sendURL.openConnection();
            } else {
                httpURLConnection = (HttpURLConnection) sendURL.openConnection();
            }
            httpURLConnection.setRequestMethod(method);
            // Read timeout is 10 s and connect timeout is 15 s; a timeout throws and ends in the
            // catch with false.
            httpURLConnection.setReadTimeout(10000);
            httpURLConnection.setConnectTimeout(15000);
            // Output must be enabled before getOutputStream can be used to send the body.
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);

            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("content-type", "multipart/form-data; boundary=" + BOUNDARY);
            // The token travels as a header here and again as a form part from the header loop
            // below.
            httpURLConnection.setRequestProperty("AuthToken", header.get("AuthToken"));

            OutputStream outputStream = httpURLConnection.getOutputStream();
            dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
            fileInputStream = new FileInputStream(fcm_logs);
            addDescription(dataOutputStream, params);
            try {
                addFile(dataOutputStream, fileInputStream, new File(fcm_logs));
            } finally {
                fileInputStream.close();
            }
            addEmail(dataOutputStream);


            // HashMap iteration order is unspecified, so the AuthToken and Content-Type parts may
            // appear in either order.
            for (String key : header.keySet()) {
                String value = header.get(key);
                dataOutputStream.writeBytes(HYPHENS + BOUNDARY + CRLF);
                dataOutputStream.writeBytes("Content-Disposition: form-data; name=\""
                        + key + "\"" + CRLF);
                dataOutputStream.writeBytes("Content-Type: " + "text/plain" + CRLF);
                dataOutputStream.writeBytes(CRLF);
                dataOutputStream.writeBytes(value);
                dataOutputStream.writeBytes(CRLF);

            }

            dataOutputStream.writeBytes(HYPHENS + BOUNDARY + HYPHENS + CRLF);

            // Reading the status finishes sending the request. Only 200 counts as success, so for
            // example a 201 is logged as a failure.
            int status = httpURLConnection.getResponseCode();

            if (status == HttpURLConnection.HTTP_OK) {
                isSuccess = true;
            }
            if (!isSuccess) {
                mLog.info("Failed to upload code:" + status + " " + httpURLConnection.getResponseMessage());
            }
            // For error statuses of 400 and above, HttpURLConnection throws here, which lands in
            // the catch; isSuccess is already false by then.
            input = httpURLConnection.getInputStream();
            String result = convertStreamToString(input);

            fileInputStream.close();
            input.close();
            outputStream.close();

            dataOutputStream.flush();
            dataOutputStream.close();
            mLog.debug("sendHttpRequest do: " + sendURL.toString() + ", method = " + method + ", params = " + params);
            mLog.debug(String.format("Response Code:%d", status) + ", result = " + result);

        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            // Always releases the connection, whether or not the request succeeded.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return isSuccess;
    }

    private void addEmail(DataOutputStream dataOutputStream ) {
        StringBuilder descriptionBuilder = new StringBuilder();
        // A part with no Content-Type line: the delimiter, the disposition, a blank line, then the
        // email value.
        descriptionBuilder.append(HYPHENS + BOUNDARY + CRLF);
        descriptionBuilder.append(
                "Content-Disposition: form-data; " +
                        "name=\"Email\"" + CRLF + CRLF +
                        mUserEmail + CRLF);

        mLog.info("addEmail: " + descriptionBuilder.toString());

        try {
            dataOutputStream.writeBytes(descriptionBuilder.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void addDescription(DataOutputStream dataOutputStream , String description) {
        StringBuilder descriptionBuilder = new StringBuilder();
        descriptionBuilder.append(HYPHENS + BOUNDARY + CRLF);
        descriptionBuilder.append(
                "Content-Disposition: form-data; " +
                        "name=\"Description\"" + CRLF + CRLF +
                        description + CRLF);

        mLog.info("addDescription: " + descriptionBuilder.toString());

        try {
            dataOutputStream.writeBytes(descriptionBuilder.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes the part header, then copies the file in chunks sized by available(), which for a
     * local FileInputStream is the bytes remaining. The first read usually takes the whole file,
     * and the loop stops once read returns 0 or -1.
     */
    private void addFile(DataOutputStream dataOutputStream , FileInputStream fileInputStream, File file){
        StringBuilder fileStr = new StringBuilder();
        fileStr.append(HYPHENS + BOUNDARY + CRLF);
        fileStr.append(
                "Content-Disposition: form-data; " +
                        "name=\"FileName\";" +
                        "filename=\"" + file.getName() + "\"" + CRLF);
        fileStr.append("Content-Type: "+ FILE_FORMAT_OCTET_STREAM + CRLF + CRLF);

        try {
            dataOutputStream.writeBytes(fileStr.toString());

            int bytesAvailable = fileInputStream.available();

            byte[] buffer = new byte[bytesAvailable];
            int bytesRead = fileInputStream.read(buffer, 0, bytesAvailable);

            while (bytesRead > 0) {
                dataOutputStream.write(buffer, 0, bytesAvailable);
                bytesAvailable = fileInputStream.available();
                bytesRead = fileInputStream.read(buffer, 0, bytesAvailable);
            }
            dataOutputStream.writeBytes(CRLF);

        } catch (Exception e) {
            // The wrapped exception is caught by getHttpRespObject's catch, so a read or write
            // failure makes the upload return false.
            throw new RuntimeException(e);
        }
    }

    /**
     * Lines are concatenated without separators, and the stream is closed even if reading fails.
     */
    private String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
