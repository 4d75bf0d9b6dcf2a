/*
 * Performs one blocking HTTP or HTTPS GET or POST and keeps the response body and a success flag
 * for the caller to read afterwards. The caller sets up the request with SetParam, runs the
 * object, and only then reads GetContent and GetStatus. The fields are not synchronized, so the
 * caller has to wait for run to finish, for example by joining its thread, before reading them.
 */
package com.lanmerix.lib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

class NetworkRunnable implements  Runnable {
    /**
     * These defaults are what the getters return if run stores nothing: an empty body and false.
     */
    private byte[] _content = new byte[0];
    private String _link = "";
    private String _data = "";
    private boolean _success = false;
    /**
     * POST is the method used when SetParam is never called.
     */
    private boolean _is_post = true;

    public void SetParam(boolean isPost, String link, String data) {
        _is_post = isPost;
        _link = link;
        _data = data;
    }

    public byte[] GetContent() {
        return _content;
    }

    public boolean GetStatus() {
        return _success;
    }

    @Override
    public void run() {
        NetworkRequest(_is_post, _link, _data);
    }

    private void NetworkRequest(boolean is_post, String link, String data) {
        InputStream inStream = null;
        HttpURLConnection httpLink = null;
        HttpsURLConnection httpsLink = null;
        try {
            URL url = new URL(link);
            int responseCode = -1;
            if (link.startsWith("https://")) {
                httpsLink = (HttpsURLConnection) url.openConnection();
                httpsLink.setRequestProperty("User-Agent", "Mozilla/5.0");
                if (is_post) {
                    httpsLink.setDoInput(true);
                    httpsLink.setDoOutput(true);
                    httpsLink.setRequestMethod("POST");
                    httpsLink.setUseCaches(false);
                    httpsLink.setConnectTimeout(5000);
                    httpsLink.setReadTimeout(5000);
                    // Writing the body opens the connection itself, so POST needs no connect()
                    // call; the data is encoded with the platform's default charset.
                    httpsLink.getOutputStream().write(data.getBytes());
                }
                else {
                    httpsLink.setConnectTimeout(5000);
                    httpsLink.setReadTimeout(5000);
                    httpsLink.connect();
                }

                inStream = httpsLink.getInputStream();
                // getInputStream throws for error statuses such as 404, so such replies land in
                // the catch and leave _success false.
                responseCode = httpsLink.getResponseCode();
            }
            else {
                httpLink = (HttpURLConnection) url.openConnection();
                httpLink.setRequestProperty("User-Agent", "Mozilla/5.0");
                if (is_post) {
                    httpLink.setDoInput(true);
                    httpLink.setDoOutput(true);
                    httpLink.setRequestMethod("POST");
                    httpLink.setUseCaches(false);
                    httpLink.setConnectTimeout(5000);
                    httpLink.setReadTimeout(5000);
                    httpLink.getOutputStream().write(data.getBytes());
                }
                else {
                    httpLink.setConnectTimeout(5000);
                    httpLink.setReadTimeout(5000);
                    httpLink.connect();
                }

                inStream = httpLink.getInputStream();
                responseCode = httpLink.getResponseCode();
            }

            // Only a status of exactly 200 counts as success; other 2xx codes such as 204 leave
            // _success false, although the body is still stored.
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                _success = true;
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // The body is read in finally, so it is kept whenever a stream was obtained, whatever
            // the status.
            if (inStream != null) {
                _content = convertStreamToByteArray(inStream);
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpLink != null) {
                httpLink.disconnect();
            }
            if (httpsLink != null) {
                httpsLink.disconnect();
            }
        }
    }

    /**
     * Copies the stream in 1024-byte chunks; after an IOException it returns an empty array, not
     * the part already read.
     */
    private byte[] convertStreamToByteArray(InputStream is) {
        byte[] ret = new byte[0];
        try {
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int read;
            while ((read = is.read(buffer)) != -1) {
                baos.write(buffer, 0, read);
            }
            baos.close();
            ret = baos.toByteArray();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return ret;
    }
}
