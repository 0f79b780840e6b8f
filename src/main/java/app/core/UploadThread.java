/*
 * Posts string fields and one file as a multipart/form-data request over HttpURLConnection on its
 * own thread, then deletes the file. The body is built by hand: one part per map entry, then a
 * part named file holding the raw file bytes, then the closing boundary. Errors are only printed,
 * and the reply is read but not passed on.
 */
package app.core;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class UploadThread extends Thread {

    public final String actionUrl;
    /**
     * Raw map; each key and value is cast to String, so any other type throws ClassCastException,
     * which the catch in run absorbs.
     */
    public final HashMap uploadStrParams;
    public final File uploadFile;

    public UploadThread(CrashHandler crashHandler, String url, HashMap map, File file) {
        actionUrl = url;
        uploadStrParams = map;
        uploadFile = file;
    }

    @Override
    public void run() {
        super.run();
        File file = uploadFile;
        HttpURLConnection conn = null;
        DataOutputStream outStream = null;
        try {
            URL url = new URL(actionUrl);
            conn = (HttpURLConnection) url.openConnection();
            //设置输入输出项可读
            conn.setReadTimeout(5000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Charset", "UTF-8");
            // This boundary text must match the one written before each part below.
            conn.setRequestProperty("Content-Type", "multipart/form-data" + ";boundary=" + "*********");
            //data
            StringBuilder sb = new StringBuilder();
            // Each entry writes "--*********", CRLF, the Content-Disposition and Content-Type
            // lines, a blank line, the value and a CRLF.
            for (Object param : uploadStrParams.entrySet()) {
                Map.Entry entry = (Map.Entry) param;
                sb.append("--");
                sb.append("*********");
                sb.append("\r\n");
                sb.append("Content-Disposition: form-data; name=\"").append((String) entry.getKey()).append("\"\r\n").append("Content-Type: text/plain; charset=UTF-8\r\n");
                sb.append("\r\n");
                sb.append((String) entry.getValue());
                sb.append("\r\n");
            }
            outStream = new
                    DataOutputStream(conn.getOutputStream());
            // getBytes uses the platform default charset, which on Android is UTF-8.
            outStream.write(sb.toString().getBytes());
            // 发送文件数据
            if (file != null) {
                StringBuilder fileBuilder = new StringBuilder();
                fileBuilder.append("Content-Disposition: form-data; ");
                fileBuilder.append("name=\"file\"; ");
                fileBuilder.append("filename=\"").append(file.getName()).append("\"\r\n");
                fileBuilder.append("Content-Type: application/octet-stream; ");
                fileBuilder.append("charset=UTF-8").append("\r\n");
                // The header lines end in CRLF, and the added CRLF forms the blank line before the
                // file bytes.
                String fileDiv = "--*********" + "\r\n" + fileBuilder.toString() + "\r\n";
                outStream.write(fileDiv.getBytes());
                // Copied in 1024-byte chunks; try-with-resources closes the file stream even if a
                // write fails.
                try (InputStream is = new FileInputStream(file)) {
                    int bytes;
                    byte[] buffer = new byte[1024];
                    while ((bytes = is.read(buffer)) != -1) {
                        outStream.write(buffer, 0, bytes); //写入文件
                    }
                }
                outStream.write("\r\n".getBytes());
            }
            // 结束文件数据
            byte[] end = ("--" + "*********" + "--" + "\r\n").getBytes(); // 定义最后数据分隔线
            outStream.write(end);
            outStream.flush();
            int code = conn.getResponseCode();   // 从Internet获取网页,发送请求,将网页以流的形式读回来
            // For an error status getInputStream throws IOException, which lands in the catch.
            InputStream in = conn.getInputStream();
            if (code == HttpURLConnection.HTTP_OK) {
                StringBuilder reply = new StringBuilder();
                int ch;
                while ((ch = in.read()) != -1) {
                    reply.append((char) ch);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outStream != null) outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) conn.disconnect();
            // Deleted in finally, so the file is gone whether or not the upload worked.
            if (file != null) file.delete();
        }
    }


}
