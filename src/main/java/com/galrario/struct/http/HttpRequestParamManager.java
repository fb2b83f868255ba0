/*
 * Holds an ordered set of request parameters keyed by name in two parallel lists: params holds the
 * entries and paramKeys holds their keys at the same index. Every add, remove and clear changes
 * both lists together, so index i in one matches index i in the other. size and the index checks
 * read paramKeys. HttpPostParamsUtil reads the entries by index to build a request body.
 */
package com.galrario.struct.http;

import java.util.ArrayList;
import java.util.List;

public class HttpRequestParamManager {

    private List<HttpRequestParam> params;

    private List<String> paramKeys;

    public HttpRequestParamManager() {
        params = new ArrayList<HttpRequestParam>();
        paramKeys = new ArrayList<String>();
    }

    /**
     * Adding an existing key replaces that entry in place and keeps its position; a new key is
     * appended. For example, adding "a", "b", then "a" again leaves size 2 with "a" still first.
     */
    public void add(String key, String value) {
        HttpRequestParam param = new HttpRequestParam();
        param.setKey(key);
        param.setValue(value);
        int location = getLocation(key);
        if (location == -1) {
            params.add(param);
            paramKeys.add(key);
        } else {
            params.set(location, param);
        }
    }

    public void add(String key, String value, String fileType,
                    byte[] fileContent) {
        HttpRequestParam param = new HttpRequestParam();
        param.setKey(key);
        param.setValue(value);
        param.setFileType(fileType);
        param.setFileByte(fileContent);
        int location = getLocation(key);
        if (location == -1) {
            params.add(param);
            paramKeys.add(key);
        } else {
            params.set(location, param);
        }
    }

    public void add(String key, String value, String fileType, String path) {
        HttpRequestParam param = new HttpRequestParam();
        param.setKey(key);
        param.setValue(value);
        param.setFileType(fileType);
        param.setFilePath(path);
        int location = getLocation(key);
        if (location == -1) {
            params.add(param);
            paramKeys.add(key);
        } else {
            params.set(location, param);
        }
    }

    /**
     * Copies the key, value, file type and file bytes into a new entry through the byte-array
     * overload.
     */
    public void add(HttpRequestParam param) {
        add(param.getKey(), param.getValue(), param.getFileType(),
                param.getFileByte());
    }

    /**
     * Entries are merged one by one, so keys already present here are overwritten by the other
     * manager's entries.
     */
    public void addAll(HttpRequestParamManager requestParams) {
        int size = requestParams.size();
        for (int i = 0; i < size; i++) {
            add(requestParams.getParam(i));
        }
    }

    public boolean remove(int location) {
        if (location < 0 || location >= size()) {
            return false;
        } else {
            params.remove(location);
            paramKeys.remove(location);
            return true;
        }
    }

    /**
     * A missing key gives location -1, which the range check turns into false.
     */
    public boolean remove(String key) {
        int location = getLocation(key);
        return remove(location);
    }

    /**
     * An out-of-range index, including -1 from a failed lookup, returns null rather than throwing.
     */
    public HttpRequestParam getParam(int location) {
        if (location < 0 || location >= paramKeys.size()) {
            return null;
        }
        return params.get(location);
    }

    public HttpRequestParam getParam(String key) {
        int location = getLocation(key);
        return getParam(location);
    }

    /**
     * Linear search by equals; returns -1 when the key is absent.
     */
    public int getLocation(String key) {
        int size = paramKeys.size();
        for (int i = 0; i < size; i++) {
            String tempKey = paramKeys.get(i);
            if (tempKey.equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns an empty string instead of null for an out-of-range index.
     */
    public String getKey(int location) {
        if (location < 0 || location >= size()) {
            return "";
        }
        return paramKeys.get(location);
    }

    /**
     * An entry counts as a file when its file type is set, whatever its bytes or path hold.
     */
    public boolean hasFile() {
        boolean result = false;
        int size = paramKeys.size();
        for (int i = 0; i < size; i++) {
            if (params.get(i).getFileType() != null) {
                result = true;
                break;
            }
        }
        return result;
    }

    public int getFilesNum() {
        int result = 0;
        int size = paramKeys.size();
        for (int i = 0; i < size; i++) {
            if (params.get(i).getFileType() != null) {
                result++;
            }
        }
        return result;
    }

    public int size() {
        return paramKeys.size();
    }

    public void clear() {
        params.clear();
        paramKeys.clear();
    }
}
