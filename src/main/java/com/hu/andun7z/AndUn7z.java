/*
 * Unpacks 7z archives into a directory, either from a file path or from an app asset first copied
 * to a temporary file. un7zip does the extraction and reports 0 for success or 1 for any I/O
 * failure. unzipFile and unzipFromAssets wrap it with directory creation and cleanup of the source
 * or temporary file, and turn its result into a boolean.
 */
package com.hu.andun7z;

import android.content.Context;
import android.util.Log;

import com.renvavan.emoji.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

public class AndUn7z {
    private static final String TAG = "AndUn7z";

    /**
     * The callers treat a return value of 0 as success and any other value as failure.
     * The native un7z library is not available on this host, so the archive is read with
     * commons-compress (LZMA/LZMA2 through xz).
     */
    public static int un7zip(String zipFilePath, String dirPath) {
        File root = new File(dirPath);
        try (SevenZFile sevenZFile = new SevenZFile(new File(zipFilePath))) {
            // The trailing separator keeps a sibling such as /data/out2 from passing the prefix
            // test for root /data/out.
            String rootPath = root.getCanonicalPath() + File.separator;
            SevenZArchiveEntry entry;
            while ((entry = sevenZFile.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                // An entry whose name leads out of the target directory fails the whole archive.
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    throw new IOException("entry outside the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[4096];
                    int len;
                    // sevenZFile.read reads only the current entry, so this loop ends at that
                    // entry's end.
                    while ((len = sevenZFile.read(buffer)) > 0) {
                        os.write(buffer, 0, len);
                    }
                }
            }
            return 0;
        } catch (IOException e) {
            Log.e(TAG, "un7zip failed: " + zipFilePath, e);
            return 1;
        }
    }

    /**
     * 解压缩一个文件
     * @param fileName 压缩文件路径
     * @param directory 解压后的目录
     * @param deleteSrcFile 结束后是否删除压缩文件
     * @param ifDirExistDelete 创建目录时传给 FileUtils.makeDirs 的参数
     * @return 解压是否成功
     */
    public static boolean unzipFile(String fileName, String directory, boolean deleteSrcFile, boolean ifDirExistDelete){
        boolean unzipFileReturn = false;
        try{
            // A missing source returns false without deleting anything, even when deleteSrcFile is
            // true.
            if (!FileUtils.exists(fileName)){
                return false;
            }
            // makeDirs is tried only when the directory is absent; if it fails, the source is
            // still deleted when requested.
            if (!FileUtils.exists(directory) && !FileUtils.makeDirs(directory, ifDirExistDelete)) {
                if (deleteSrcFile){
                    FileUtils.deleteFile(fileName);
                }
                return false;
            }
            int unzipReturn = un7zip(fileName, directory);
            if (unzipReturn == 0)
                unzipFileReturn = true;
            // The source is deleted after extraction whether it succeeded or not.
            if (deleteSrcFile){
                FileUtils.deleteFile(fileName);
            }
            return unzipFileReturn;
        } catch (Exception e){
        }
        // Reached only when an exception is thrown above; cleanup matches the failure path.
        if (deleteSrcFile){
            FileUtils.deleteFile(fileName);
        }
        return false;
    }

    /**
     * 解压 assets 中的 7z 文件
     */
    public static boolean unzipFromAssets(Context context, String fileName, String targetDir) {
        boolean unzipReturn = false;

        File directory = new File(targetDir);
        if (!directory.exists() || !directory.isDirectory()){
            directory.mkdirs();
        }

        // The asset is copied to a fixed-name temporary file inside targetDir, which is deleted
        // after extraction whether it succeeded or not.
        String zipFilePath = targetDir + File.separator + ".temp";
        try {
            copyAssetToFile(context, fileName, zipFilePath);
        } catch (Exception e){
            // A partially written copy is removed before reporting failure.
            FileUtils.deleteFile(zipFilePath);
            return false;
        }
        int ret = un7zip(zipFilePath, targetDir);
        if(ret == 0){
            unzipReturn = true;
        }
        FileUtils.deleteFile(zipFilePath);
        return unzipReturn;
    }

    /**
     * 拷贝asset目录下的资源到一个文件中
     */
    public static void copyAssetToFile(Context context, String assetPath, String filePath)
            throws IOException{
        InputStream inputStream = context.getAssets().open(assetPath);
        FileOutputStream fileOutputStream = new FileOutputStream(filePath);
        byte[] buffer = new byte[4096];
        int len = 0;
        // Copies in 4096-byte chunks until the asset stream returns -1.
        while ((len = inputStream.read(buffer)) != -1){
            fileOutputStream.write(buffer, 0, len);
        }
        fileOutputStream.flush();
        fileOutputStream.close();
        inputStream.close();
    }

}
