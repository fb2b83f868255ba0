/*
 * Static helpers for files on external storage: a mount check and free-space measurement gate the
 * save methods, while the copy, delete and cache-trim methods manage files in caller-given
 * directories. Sizes and thresholds are in kilobytes, with CACHE_SIZE and
 * FREE_SD_SPACE_NEEDED_TO_CACHE as the shared limits. delCacheFiles sums a directory's file sizes
 * and, when over the cache limit or short on free space, sorts the files oldest first with
 * FileLastModifySort and deletes the oldest share. Failures are logged or printed and reported
 * through return values rather than thrown.
 */
package com.galrario.struct.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * @category Manage SDCard, offer interface about SDCard
 *  
 */
public class SDCardHelper {

    private static final String TAG = "FileHelper";
    
    /**
     * 10 KB copy buffer for saveFileToSDCard; copyFile uses its own 1 KB buffer.
     */
    private static final int BUFFER_SIZE = 10 * 1024; 
    /**
     * 24 h in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    public static final long DEFAULT_CACHE_TIME_MILLIS = 24 * 60 * 60 * 1000;
    
    /**
     * Both limits are in KB (15360 KB = 15 MB) and are public and mutable, so changing them
     * affects every caller of the save and cache methods.
     */
    public static int CACHE_SIZE = 15360;//15M
    public static int FREE_SD_SPACE_NEEDED_TO_CACHE = 15360;//15M

    public static boolean isSDCardAvailable() {
        // Only MEDIA_MOUNTED counts; a read-only mount is reported as unavailable.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public static float getFreeSpaceOnSDCard() {
        // -1 marks an unmounted card and is below any nonnegative threshold.
        float free = -1;
        if (isSDCardAvailable()) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();

            // Computed in long arithmetic and truncated before widening to float: 1000 free blocks
            // of 4096 bytes give 4,096,000 / 1024 = 4000 KB.
            free = availCount * blockSize / 1024;
        }
        return free;
    }

    public static File createCacheFile(String dir, String filename) {
        File file = null;
        if (isSDCardAvailable()) {
            File cache = new File(dir);
            // Missing directories are created; the returned File is not created on disk, which
            // happens when a stream is opened on it.
            if (!cache.exists())
                cache.mkdirs();
            file = new File(dir, filename);
        }
        return file;
    }

    public static void saveBmpToSDCard(Bitmap bmp, int quality, String path,
            String filename) {

        // An unmounted card reports -1 here, so this check also returns before createCacheFile
        // could give null.
        if (getFreeSpaceOnSDCard() < FREE_SD_SPACE_NEEDED_TO_CACHE) {
            MyDebug.i(TAG, "saveBmpToSDCard: Low free space on sdcard, do not cache");
            return;
        }

        try {
            FileOutputStream os = new FileOutputStream(createCacheFile(path,
                    filename));
            // Always written as JPEG whatever the filename; quality is the 0 to 100 value
            // Bitmap.compress takes.
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, os);
            os.flush();
            os.close();
        } catch (FileNotFoundException e) {
            MyDebug.i(TAG, "FileNotFoundException: " +path+filename);
        } catch (IOException e) {
            MyDebug.i(TAG, "IOException: " +path+filename);
        }
    }

    public static void saveFileToSDCard(InputStream is, String path,
            String filename) {
        
        if(is == null)
            return;
        
        // Once copying starts the input stream is closed in finally, but this early return on low
        // space leaves it open for the caller.
        if (getFreeSpaceOnSDCard() < FREE_SD_SPACE_NEEDED_TO_CACHE) {
            MyDebug.i(TAG, "saveFileToSDCard: Low free space on sdcard, do not cache");
            return;
        }
        
        MyDebug.i(TAG, "saveFileToSDCard: " +path+filename);
        
        FileOutputStream fos = null;
        try {
            File file = createCacheFile(path, filename);
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        } catch (FileNotFoundException e) {
            MyDebug.i(TAG, "saveFileToSDCard: FileNotFoundException");
            MyDebug.i(TAG, path+filename);
        } catch (IOException e) {
            MyDebug.i(TAG, "saveFileToSDCard: IOException");
            MyDebug.i(TAG, path+filename);
        } finally {
            try {
                // Closing sits in finally so both streams are released after a failed read or
                // write too.
                if (is != null)
                    is.close();
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    public static boolean copyFile(String from, String to, String filename){
        boolean success = false;
        MyDebug.i(TAG, "copy file <<"+from+">> to <<"+ to+"/"+filename+">>");
        
        try{
            File toDir = new File(to);
            if (!toDir.exists())
                toDir.mkdirs();
            File toFile = new File(toDir, filename);
            // try-with-resources closes both streams even when the copy fails, and an existing
            // target file is truncated and overwritten.
            try (FileInputStream fis = new FileInputStream( new File(from));
                    FileOutputStream fos = new FileOutputStream(toFile)) {
            
                byte[] buffer = new byte[1024];
                int len;
                while ((len = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
            }
            // Reached only after every byte was copied; a missing source or a write error leaves
            // false.
            success = true;
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Returns true unless an exception occurs, whether or not the directory or file existed or the
     * delete succeeded.
     */
    public static boolean delFile(String filepath, String filename){
        try{
            File dir = new File(filepath);
            if(dir.exists()) {
                File file = new File(filepath, filename);
                if(file.exists()){
                    file.delete();
                }
            }
        }catch(Exception e){
            return false;
        }
        return true;
    }
    
    public static boolean delFiles(String filepath){
        // With expiredTime 0 the filter accepts every entry modified before now.
        return delExpiredFiles(filepath, 0);
    }
    
    public static boolean delExpiredFiles(String path, final long expiredTime){
        try{
            File dir = new File(path);
            if(dir.exists()) {
                File[] files = dir.listFiles(new FileFilter() {
                    
                    @Override
                    public boolean accept(File file) {
    
                        // Age in ms is compared strictly: with expiredTime 86,400,000 a file
                        // modified 25 h ago (90,000,000 ms) is deleted, one modified 23 h ago is
                        // kept.
                        return (System.currentTimeMillis() - file.lastModified()) 
                                    > expiredTime;
                    }
                });
                // Subdirectories pass the filter too, and File.delete removes them only when
                // empty; if path is not a directory, listFiles returns null and the resulting
                // exception is caught and returned as false.
                int len = files.length;
                for (int i = 0; i < len; i++) {
                    MyDebug.i(TAG, "del file: " + files[i].getAbsolutePath());
                    files[i].delete();
                }
            } else{
                MyDebug.i(TAG, "delTimeoutFiles fail: " + path + " not exist.");
                return false;
            }
        }catch(Exception e){
            MyDebug.i(TAG, "delTimeoutFiles fail");
            MyDebug.i(TAG, e.toString());
            return false;
        }
        
        return true;
    }
    
    /**
     * overMaxValue is in KB and only the direct entries' lengths are summed: overMaxValue 15360
     * sets the threshold at 15,728,640 bytes.
     */
    public static boolean hasOverlimitedFiles(String path, long overMaxValue){
        if(isSDCardAvailable()){
            File cacheFile = new File(path);
            File[] files = cacheFile.listFiles();
           
            if (files == null) {
                return false;
            }
            long cacheSize = 0;
            for (File file : files) {
                cacheSize += file.length();
            }
            if (cacheSize > overMaxValue * 1024) {
                return true;
            }
        }
        return false;
    }
    /**
     * @category clear cache file, if cache is large than CACHE_SIZE or no space 
     *          on the sdcard, we need to delete some cache files. 
     *          Delete 40% of the  files according to the last modified time.
     */
    public static boolean delCacheFiles(String path){
        boolean success = false;
        if(isSDCardAvailable()){
            try{
                File cacheFile = new File(path);
                File[] files = cacheFile.listFiles();
               
                if (files == null) {
                    return false;
                }
                long cacheSize = 0;
                for (File file : files) {
                    cacheSize += file.length();
                }
                // Trimming runs when either limit is broken: total size above CACHE_SIZE KB or
                // free space below FREE_SD_SPACE_NEEDED_TO_CACHE KB.
                if (cacheSize <= CACHE_SIZE * 1024
                        && FREE_SD_SPACE_NEEDED_TO_CACHE <= getFreeSpaceOnSDCard()) {
                    return false;
                }
        
                // Deletes floor(0.4 × n) + 1 files: 10 files remove 5, 1 file removes 1.
                int removeFactor = (int) ((0.4 * files.length) + 1);
                
                // Oldest first, so the loop deletes the least recently modified files.
                Arrays.sort(files, new FileLastModifySort());
                MyDebug.i(TAG, "clear cache files.");
                for (int i = 0; i < removeFactor; i++) {
                    MyDebug.i(TAG, "delele file: " + files[i].getName());
                    files[i].delete();
                }
                success = true;
            }catch(Exception e){
                MyDebug.i(TAG, "delele file fail -->" + e);
                success = false;
            }
        }
        return success;
    }

    /**
     * @category sort files by last modified time, oldest first.
     *
     */
    private static class FileLastModifySort implements Comparator<File> {
        /**
         * Equal timestamps give 0, and Arrays.sort on objects is stable, so ties keep their
         * listing order.
         */
        public int compare(File file01, File file02) {
            return (file01.lastModified() > file02.lastModified() ? 1
                    : (file01.lastModified() == file02.lastModified() ? 0 : -1));
        }
    }
    
}
