/*
 * Reads, writes and deletes files in two app-private directories, one for run records and one for
 * heart-rate/user files, picking each directory from the running app's package name. The run and
 * heart-rate wrappers only resolve a parent path and pass it to saveFile or readFile, which join
 * parent and name with "/". saveFile creates missing parent directories first. copyFile separately
 * copies a bundled asset to any path. Some wrappers pass IOException to the caller, while others
 * print it and fall back to an empty string or skip the write.
 */
package com.eldevik.library.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.eldevik.library.sdk.app.AppHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * Returns the file's text from the run directory, or an empty string when the file does not
     * exist.
     */
    public static String readRunFile(String fileName) throws IOException {
        String parentPath = getRunParentPath();
        String result = readFile(fileName,parentPath);
        return result;
    }

    /**
     * Unlike readRunFile, read errors are printed and give the empty string, the same result as a
     * missing file.
     */
    public static String readHeartRateFile(String fileName){
        String result = "";
        try {
            String parentPath = getHeartRateParentPath();
            result = readFile(fileName, parentPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void saveToRunFiles(String content, String fileName) throws IOException {
        String parentPath = getRunParentPath();
        saveFile(parentPath,content,fileName);
    }

    public static void saveToRunFiles(byte[] content, String fileName) throws IOException {
        String parentPath = getRunParentPath();
        saveFile(parentPath,content,fileName);
    }

    public static void saveToHeartRateFiles(byte[] content, String fileName) throws IOException {
        String parentPath = getHeartRateParentPath();
        saveFile(parentPath,content,fileName);
    }


    /**
     * Write errors here are only printed, so the caller gets no signal that nothing was saved.
     */
    public static void saveToHeartRateFiles(String content, String fileName){
        try {
            String parentPath = getHeartRateParentPath();
            saveFile(parentPath,content,fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the parent directory chain if absent, then overwrites the file (no append) with the
     * string's bytes in the platform default charset.
     */
    public static void saveFile(String parentPath, String content, String fileName) throws IOException {
        File f = new File(parentPath);

        if(!f.exists()){
            f.mkdirs();
        }
        FileOutputStream fout = new FileOutputStream(parentPath+"/" + fileName);
        byte[] bytes = content.getBytes();
        fout.write(bytes);
        fout.close();
    }

    public static void saveFile(String parentPath, byte[] content, String fileName) throws IOException {
        File f = new File(parentPath);

        if(!f.exists()){
            f.mkdirs();
        }
        FileOutputStream fout = new FileOutputStream(parentPath+"/" + fileName);
        fout.write(content);
        fout.close();
    }

    /**
     * Only the run directory is searched, and a missing file is ignored.
     */
    public static void deleteRunFile(String fileName){
        String parentPath = getRunParentPath();
        File f = new File(parentPath+"/" + fileName);

        if(f.exists()){
            f.delete();
        }

    }

    public static void deleteAllFiles(){
        deleteAllFiles(getRunParentPath());
        deleteAllFiles(getHeartRateParentPath());
    }

    /**
     * Looks up the app's own package through PackageManager. On NameNotFoundException it returns
     * an empty string, which matches none of the keywords the path methods test.
     */
    public static final String getPackageName() {

        PackageInfo info = null;
        try {
            info = AppHolder.getInstance().getPackageManager().getPackageInfo(
                    AppHolder.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        return info.packageName;
    }

    /**
     * When the data directory is /data, a package name containing "bike" gives
     * /data/data/com.eldevik.bike/bikeFiles. Any other name, including an empty one, gives the
     * runFiles path.
     */
    public static final String getRunParentPath(){
        return  getPackageName().contains("bike") ? "/data" + Environment.getDataDirectory().getAbsolutePath() + "/com.eldevik.bike/bikeFiles":
                "/data" + Environment.getDataDirectory().getAbsolutePath() + "/com.eldevik.run/runFiles";


    }

    private static final int BUFFER_SIZE = 400000;

    /**
     * Copies an asset into desFile in BUFFER_SIZE chunks and overwrites desFile. IO errors are
     * printed and not rethrown.
     */
    public static void copyFile(Context context, String sourceName, String desFile) {
        try {
            InputStream is = context.getResources().getAssets().open(sourceName);
            FileOutputStream fos = new FileOutputStream(desFile);
            byte[] buffer = new byte[BUFFER_SIZE];
            int count = 0;
            // read returns -1 at end of stream, which ends the loop; only the count actually read
            // is written.
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            fos.close();
            is.close();
            System.gc();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * If the file is absent this returns an empty string. Otherwise it sizes the buffer from
     * available() and decodes it with the default charset.
     */
    public static String readFile(String fileName,String parentPath) throws IOException {
        File f = new File(parentPath+"/" + fileName);
        String s = "";
        if(!f.exists()) {
            s = "";
        }else{
            FileInputStream fin = new FileInputStream(parentPath+"/" + fileName);
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            s = new String(buffer);
            fin.close();
        }
        return s;
    }

    /**
     * Tests "run" first, then "strength", and otherwise falls back to bike's userFiles, so an
     * empty package name lands in the bike path.
     */
    private static String getHeartRateParentPath() {
        return getPackageName().contains("run") ? "/data" + Environment.getDataDirectory().getAbsolutePath() + "/com.eldevik.run/userFiles":
                getPackageName().contains("strength") ? "/data" + Environment.getDataDirectory().getAbsolutePath() + "/com.eldevik.strength/userFiles" :
                        "/data" + Environment.getDataDirectory().getAbsolutePath() + "/com.eldevik.bike/userFiles";
    }

    /**
     * Deletes the plain files listed in parentPath and skips subdirectories. It does nothing if
     * the directory is missing or list() returns null.
     */
    private static void deleteAllFiles(String parentPath){
        File file = new File(parentPath);
        if(file.exists()){
            String[] filelist = file.list();
            if(filelist!=null){
                for(int i=0;i<filelist.length;i++){
                    File delfile = new File(parentPath+"/"+filelist[i]);
                    if(!delfile.isDirectory()){
                        delfile.delete();
                    }
                    file.delete();
                }
            }

        }

    }


}
