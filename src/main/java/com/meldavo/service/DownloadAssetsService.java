/*
 * Fetches every location map file named in the content provider and stores it under the documents
 * storage directory for this package. runRequest first collects all non-empty map_original values
 * and closes the cursor, then hands each one to downloadDocument in turn. A file is skipped when
 * it already exists on disk, when the same name is bundled in the app's assets, or when its
 * resolved path lies outside the storage directory. A download is written to a ".temp" file and
 * moved into place only after the whole body has been read.
 */
package com.meldavo.service;

import android.content.Intent;
import android.database.Cursor;
import android.webkit.MimeTypeMap;

import com.meldavo.ConfGeniusUrls;
import com.meldavo.database.Location;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Vector;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class DownloadAssetsService extends NetworkRequestService {

    /**
     * Always returns false, whatever the downloads do; failures of single files are only printed.
     */
    @Override
    public boolean runRequest(Intent intent) {
        Cursor c = getContentResolver().query(Location.LocationMetaData.CONTENT_URI,
                new String[]{"map_original"},
                "length(map_original)>0", null, null);
        Vector<String> docsUrls = new Vector<String>();
        while (c.moveToNext()) {
            docsUrls.add(c.getString(0));
        }
        c.close();
        for (String url : docsUrls) {
            downloadDocument(url);
        }

        return false;
    }

    private void downloadDocument(String oldUrl) {
        String url = oldUrl;
        File documentFile;

        String extension = MimeTypeMap.getFileExtensionFromUrl(url);

        // The extension is taken before "?" is removed, and MimeTypeMap ignores the query. So
        // "maps/hall.png?v=2" gives extension "png" and local name "maps/hall.pngv=2.png". A URL
        // with no extension ends in a bare dot.
        if (oldUrl.contains("?")) {
            url = oldUrl.replace("?", "");
        }
        url += "." + extension;

        File baseDir = new File(ConfGeniusUrls.DOCUMENTS_STORAGE_URL + getPackageName());
        documentFile = new File(ConfGeniusUrls.DOCUMENTS_STORAGE_URL + getPackageName() + "/" + url);
        try {
            // isInside compares canonical paths, so a name whose ".." segments resolve outside
            // baseDir is skipped. An IOException while resolving skips the file too.
            if (!isInside(baseDir, documentFile)) {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Check if file was downloaded already
        if (!documentFile.exists()) {
            try {
                // A matching asset means the file ships with the app, so nothing is downloaded.
                // open throws when the asset is absent, which is the usual way into the download
                // below.
                InputStream is = getAssets().open(url);
                if (is != null) {
                    is.close();
                    return;
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            File tempFile = new File(documentFile.getAbsolutePath() + ".temp");
            try {
                // The request uses the server base plus the original url, query included, not the
                // rewritten local name.
                HttpGet httpget = new HttpGet(URI.create(ConfGeniusUrls.getInstance(this).SERVER + oldUrl));
                HttpClient httpclient = HttpsNetworkManager.getDefaultHttpClient();
                HttpResponse response = httpclient.execute(httpget);
                // Only 200 writes anything; any other status leaves no file, so the existence
                // check lets a later run try again.
                switch (response.getStatusLine().getStatusCode()) {
                    case HttpStatus.SC_OK:
                        InputStream in = response.getEntity().getContent();
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        // Create directories that doesn't exist
                        documentFile.getParentFile().mkdirs();
                        // create temp file in storage directory
                        FileOutputStream out = new FileOutputStream(tempFile);
                        try {
                            byte[] b = new byte[100];
                            int numread;
                            while (-1 != (numread = in.read(b))) {
                                out.write(b, 0, numread);
                            }
                            out.flush();
                        } finally {
                            out.close();
                            in.close();
                        }

                        // Create directories that doesn't exist
                        documentFile.getParentFile().mkdirs();
                        // The existing target is removed because moveFile throws when the
                        // destination exists.
                        if (documentFile.exists()) {
                            documentFile.delete();
                        }

                        FileUtils.moveFile(tempFile, documentFile);
                        break;
                }
            } catch (Exception e) {
                // Any failure, including one midway through writing, removes the temp file.
                e.printStackTrace();
                // Error in downloading file, no document will available;
                tempFile.delete();
            }
        }
    }

    /**
     * Appending the separator stops a sibling such as ".../docsX" from passing as inside
     * ".../docs" by prefix match alone.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }
}
