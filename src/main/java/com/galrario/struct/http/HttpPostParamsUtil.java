/*
 * Writes a multipart/form-data request body to an OutputStream from the entries of an
 * HttpRequestParamManager. paramsToUpload walks the entries in index order and sends each file
 * entry through fileContentToUpload and each plain one through paramToUpload. It then writes the
 * closing boundary. An image file given by path is loaded, re-encoded as PNG and stored back into
 * its entry before it is written.
 */
package com.galrario.struct.http;

import android.graphics.Bitmap;

import com.galrario.struct.util.ImageUtil;
import com.galrario.struct.util.MyDebug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class HttpPostParamsUtil {

    private static final String TAG = "HttpPostParamsUtil";

    /**
     * Each part starts with MP_BOUNDARY, which is two dashes plus this value, on its own line. The
     * body ends with END_MP_BOUNDARY, which adds two more dashes after it.
     */
    public static final String BOUNDARY = "----------7db1d4f420794";

    public static final String MP_BOUNDARY = "--" + BOUNDARY;

    public static final String END_MP_BOUNDARY = MP_BOUNDARY + "--";

    public static void paramsToUpload(OutputStream out,
                                      HttpRequestParamManager params) {
        MyDebug.i(TAG, "paramsToUpload");
        // A null manager writes nothing at all, not even the closing boundary.
        if (params == null) {
            MyDebug.i(TAG, "params is null");
            return;
        }

        try {
            for (int i = 0; i < params.size(); i++) {
                HttpRequestParam tempParam = params.getParam(i);
                MyDebug.i(TAG, "key: " + tempParam.getKey());
                MyDebug.i(TAG, "value: " + tempParam.getValue());

                if (tempParam.getFileType() != null) {
                    MyDebug.i(TAG, "has file");
                    if (tempParam.getFilePath() != null) {
                        // The decoded bitmap is compressed into memory and the bytes replace the
                        // entry's file bytes, so the entry keeps them after this call; recycle
                        // then frees the bitmap.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        Bitmap temp = ImageUtil.getSizedBitmap(500, 500,
                                tempParam.getFilePath());
                        temp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        tempParam.setFileByte(baos.toByteArray());
                        temp.recycle();
                    }
                    fileContentToUpload(out, tempParam.getKey(),
                            tempParam.getValue(), tempParam.getFileType(),
                            tempParam.getFileByte());
                } else {
                    MyDebug.i(TAG, "has no file");
                    paramToUpload(out, tempParam.getKey(), tempParam.getValue());
                }
            }
            // Write failures inside the two part helpers are caught there, so the loop continues
            // past them and this closing boundary is still attempted.
            out.write(END_MP_BOUNDARY.getBytes());

        } catch (IOException e) {
            e.printStackTrace();
        }
        MyDebug.i(TAG, END_MP_BOUNDARY);
    }

    private static void paramToUpload(OutputStream out, String key, String value) {

        // An entry with a null or empty key is skipped without writing anything.
        if (key == null || key.equals("")) {
            return;
        }
        StringBuilder temp = new StringBuilder();
        // Example: key "name" with value "tom" yields the boundary line, the disposition header, a
        // blank line, then "tom" and CRLF.
        temp.append(MP_BOUNDARY).append("\r\n");
        temp.append("content-disposition: form-data; name=\"").append(key)
                .append("\"\r\n\r\n").append(value).append("\r\n");
        MyDebug.i(TAG, temp.toString());
        byte[] res = temp.toString().getBytes();
        try {
            out.write(res);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void fileContentToUpload(OutputStream out, String key,
                                            String value, String fileType, byte[] file) {

        StringBuilder temp = new StringBuilder();
        temp.append(MP_BOUNDARY).append("\r\n");
        temp.append("Content-Disposition: form-data; name=\"").append(key)
                .append("\"; filename=\"").append(value).append("\"\r\n");
        // The blank line after Content-Type separates the headers from the raw file bytes, which
        // are followed by CRLF before the next boundary.
        temp.append("Content-Type: ").append(fileType).append("\r\n\r\n");
        MyDebug.i(TAG, "post param: \n" + temp.toString());
        byte[] res = temp.toString().getBytes();
        try {
            out.write(res);
            out.write(file);
            MyDebug.i(TAG, "file content");
            out.write("\r\n".getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
