package com.galrario.struct.http;

/**
 * One request parameter. A param with a fileType is sent as a file part of a multipart body, its
 * content taken from filePath when set, else from fileByte.
 */
public class HttpRequestParam {

    private String key;

    private String value;

    private String fileType;

    private String filePath;

    private byte[] fileByte;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public byte[] getFileByte() {
        return fileByte;
    }

    public void setFileByte(byte[] fileByte) {
        this.fileByte = fileByte;
    }
}
