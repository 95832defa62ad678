/*
 * Reads, writes and deletes files, mostly inside one fixed record folder, and loads JSON text from
 * any given path. The save methods create the folder on demand before writing, while the read and
 * delete methods return null or do nothing when the file is absent. Strings become bytes and back
 * with the platform default charset on both sides, so text written by saveToFile reads back
 * unchanged through readFile.
 */
package com.eldevik.utils.fileutils;

import android.content.Context;
import android.os.Environment;

import com.eldevik.strength.WecoachLog;
import com.eldevik.wecoachDataInit.SqliteBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    private static final String TAG = FileUtils.class.getName();

    /**
     * On a device whose data directory is /data this becomes
     * /data/data/com.eldevik.strength/strengthFiles/RecordPackage; every method except the
     * directory-taking readFile and getJsonStringFromFile builds its paths on it.
     */
    public static final String PARENT_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/com.eldevik.strength/strengthFiles/RecordPackage";

    // 读取文件
    public static String readFile(String dir, String fileName) throws IOException {
        String fileNameFullPath = dir + "/" + fileName;
        String s;
        File f = new File(fileNameFullPath);
        // A missing file yields null rather than an exception, so callers must check for null
        // before using the text.
        if (!f.exists()) {
            s = null;
        } else {
            // The buffer is sized from available(), filled by one read call and decoded with the
            // default charset.
            FileInputStream fin = new FileInputStream(fileNameFullPath);
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            s = new String(buffer);
            fin.close();
        }
        return s;
    }

    /**
     * Same steps as the other readFile, with the directory fixed to PARENT_PATH.
     */
    public static String readFile(String fileName, Context context) throws IOException {
        String s;
        File f = new File(PARENT_PATH + "/" + fileName);
        if (!f.exists()) {
            s = null;
        } else {
            FileInputStream fin = new FileInputStream(PARENT_PATH + "/" + fileName);
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            s = new String(buffer);
            fin.close();
        }
        return s;
    }

    // 保存文件  在程序安装目录下
    public static void saveToFile(String s, String fileName, Context context) throws IOException {
        // 判断文件夹是否存在
        File parentFile = new File(PARENT_PATH);

        // mkdirs also creates any missing parent folders, so the first save works even when none
        // of the path exists yet.
        if (parentFile != null) {
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        }

        // FileOutputStream truncates an existing file, so saving under the same name replaces the
        // earlier contents.
        FileOutputStream fout = new FileOutputStream(PARENT_PATH + "/" + fileName);
        byte[] bytes = s.getBytes();
        fout.write(bytes);
        fout.close();
    }

    /**
     * The byte overload writes the array as given, with no charset conversion.
     */
    public static void saveToFile(byte[] bytes, String fileName, Context context) throws IOException {
        // 判断文件夹是否存在
        File parentFile = new File(PARENT_PATH);

        if (parentFile != null) {
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        }

        FileOutputStream fout = new FileOutputStream(PARENT_PATH + "/" + fileName);
        fout.write(bytes);
        fout.close();
    }

    // 删除文件
    public static void deleteFile(Context context, String fileName) {
        // Deleting a name that does not exist does nothing and reports nothing.
        File f = new File(PARENT_PATH + "/" + fileName);

        if (f.exists()) {
            f.delete();
        }
    }

    // 删除该目录下所有文件
    public static void deleteAllFiles(Context context) {
        // Only plain files directly inside the folder are deleted; subdirectories and their
        // contents are skipped.
        File file = new File(PARENT_PATH);
        if (file.exists()) {
            String[] filelist = file.list();
            if (filelist != null) {
                File delfile;
                for (int i = 0; i < filelist.length; i++) {
                    delfile = new File(PARENT_PATH + "/" + filelist[i]);
                    if (!delfile.isDirectory()) {
                        delfile.delete();
                    }
                    file.delete();
                }
            }
        }
    }

    //从指定目录，获取文件中的Json字符串
    public static String getJsonStringFromFile(String path) {
        // Returns an empty string, never null, when the file is missing or reading fails, so
        // callers cannot tell those cases from an empty file.
        String res = "";
        try {
            File file = new File(path);

            if (file.exists()) {
                InputStream in = new FileInputStream(new File(path));
                // The conversion from stream to string is done by SqliteBuilder.getStreamString.
                res = SqliteBuilder.getStreamString(in);
                in.close();
            } else {
                WecoachLog.e(TAG, "目标Json文件不存在！");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }
}
