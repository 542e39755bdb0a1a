/*
 * Stores strings in the app's private files and on external storage. saveAndUpload appends request
 * data to a private file, decides from two size limits whether to zip it, and hands the zip to
 * HttpUploader. The external-storage helpers save a string through Md5Util.decryptable and read it
 * back through Md5Util.decrypt. They find the file through getSdCardFilePath, which returns null
 * when no storage is mounted. Nearly every method catches its own exceptions and reports failure
 * by returning "", false or a message string.
 */
package mobi.zendanix.tj.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * 存储文件工具类
 */
public class FileUtils {

    /**
     * 追加保存请求数据，满足条件时压缩上传
     *
     * @return 处理结果描述
     */
    public static String saveAndUpload(Context context, String requestDataFileName, String zipFileName, String requestData, boolean isUploadNow, String url, HttpUploader.UploadCallback uc) {
        String returnStr = null;
        File requestDataFile = null, zipFile = null;
        String fileDirPath = null;//存放在哪里
        String requestDataFilePath = null;//文件存放路径

        try {
            //追加写入请求数据
            FileOutputStream outStream = context.openFileOutput(requestDataFileName, Context.MODE_APPEND);
            // MODE_APPEND adds each call's data after earlier calls' data. The file keeps growing
            // until an upload elsewhere clears it.
            outStream.write(requestData.getBytes());
            outStream.close();

            //获取私有文件目录
            File fileDirectory = context.getFilesDir();
            fileDirPath = fileDirectory.getPath();

            requestDataFilePath = fileDirPath + File.separator + requestDataFileName;
        } catch (Exception e) {
            e.printStackTrace();
            return "create file error";
        }

        try {
            requestDataFile = new File(requestDataFilePath);

            // Upload is forced once the appended data reaches 524288 bytes. For example, a file of
            // 600000 bytes sets isUploadNow even when the caller passed false.
            if(requestDataFile.exists() && requestDataFile.isFile()) {
                long dataSize = requestDataFile.length();

                if(dataSize == 0) {//如果要发送的数据 为0字节的废数据
                    return "tj data is null ";
                }

                if(dataSize >= 524288L) {//如果获取的数据大于等于512 KB  要go 压缩发送
                    isUploadNow = true;
                }
            }

            //获取压缩文件，判断大小是否满足压缩上传
            zipFile = new File(fileDirPath, zipFileName);

            // A missing zip file is created empty. Its length is then 0, so the 32 KB check only
            // forces an upload when an existing zip has already grown that large.
            if (!zipFile.exists()) {
                zipFile.createNewFile();
            }

            if(zipFile.exists() && zipFile.isFile()) {
                long zipFileSize = zipFile.length();

                if(zipFileSize >= 32768L) {//压缩包 大于等于32 KB
                    isUploadNow = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "create zip error";
        }

        //立即上传
        if (isUploadNow) {
            boolean isZipSuccess = false;

            try {
                // Zips the whole request-data file into the zip path. The zip counts as a success
                // only if the file is there afterwards and is non-empty.
                ZipUtils.zip(requestDataFilePath, zipFile.getAbsolutePath());

                if(zipFile.exists() && zipFile.isFile()) {
                    long zipFileSize = zipFile.length();

                    if(zipFileSize > 0) {
                        isZipSuccess = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "zip error";
            }

            //已存在压缩文件
            if (isZipSuccess) {
                // A non-null file from the uploader is the only signal of success. A null result
                // gives "upload fail".
                File upLoadResultFile = HttpUploader.upload(context, requestDataFile, zipFile, url, uc);
                if(upLoadResultFile != null) {
                    returnStr = "upload success";
                } else {
                    returnStr = "upload fail";
                }
            } else {
                returnStr = "zip data is null";
            }
        } else {
            // Below both limits and with no caller request, the data is only appended and nothing
            // is sent.
            returnStr = "record success";
        }

        return returnStr;
    }

    /**
     * 写文件
     */
    public static void writeFileData(Context context, String fileName, String s) {
        try {
            //MODE_PRIVATE	文件私有模式 保存的文件只有当前应用自己可以访问,其他应用无法访问
            //这个文件的存放路径是：/data/data/包名/files/文件名
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // MODE_PRIVATE replaces any earlier content instead of appending to it.
            byte[] buf = s.getBytes();
            fos.write(buf);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.log(fileName + ", writeFileData：" + s);
    }

    /**
     * 读文件
     */
    public static String readFileData(Context context, String fileName) {
        String res = "";
        try {
            //打开文件输入流
            FileInputStream fin = context.openFileInput(fileName);

            // For a local file stream, available() gives the remaining byte count, so the buffer
            // is sized to the whole file. A missing file makes openFileInput throw, and the method
            // returns "".
            int length = fin.available();

            byte[] buffer = new byte[length];

            fin.read(buffer);

            res = new String(buffer, "UTF-8");

            fin.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.log(fileName + ", readFileData：" + res);
        return res;
    }


    /**
     * 加密后保存到sdcard上
     */
    public static boolean saveToSdCard(Context context, String info, String name) {
        boolean result = false;
        try {
            String path = FileUtils.getSdCardFilePath(context,name);
            if (path != null) {
                // The content is stored only after it passes through Md5Util.decryptable. A null
                // path, meaning storage is not mounted, returns false without writing.
                result = FileUtils.writeStringToFile(path, Md5Util.decryptable(info));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 读取sdcard上的文件并解密，解密失败则删除该文件
     */
    public static String readFromSdCard(Context context, String name) {
        String dataInfo = "";
        FileReader fr = null;
        BufferedReader br = null;
        try {
            // When storage is not mounted the path is null and new File throws. The catch then
            // leaves dataInfo as "", which skips decryption and returns "".
            String uuidPath = FileUtils.getSdCardFilePath(context,name);
            File file = new File(uuidPath);
            fr = new FileReader(file);
            br = new BufferedReader(fr);
            if (file.exists()) {
                String data = null;
                while ((data = br.readLine()) != null) {
                    // Lines are joined without their line breaks, so the stored text is read as
                    // one continuous string.
                    dataInfo += data;
                }
            }
        } catch (Exception e) {
            dataInfo = "";
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
            }
        }

        String result = "";
        try {
            if (!TextUtils.isEmpty(dataInfo)) {
                result = Md5Util.decrypt(dataInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Content that cannot be decrypted is deleted, so the next read finds no file and the
            // caller treats it as absent.
            deleteSdCardFile(context,name);
        }
        return result;
    }

    public static String getSdCardFilePath(Context context, String name) {
        String filePath = null;
        try {
            boolean mounted= Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
           String packageName=context.getPackageName();

            // Gives null when external storage is not mounted. Callers check for null before they
            // build a File.
            if (mounted){
                File sdDir= Environment.getExternalStorageDirectory();
                String path = sdDir.getAbsolutePath();
                filePath=path + "/.shoumengsdk/" + name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filePath;
    }

    public static boolean writeStringToFile(String path, String s) {
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            File filepath = file.getParentFile();
            // Missing parent folders are created first. FileOutputStream without append then
            // replaces the file's earlier content.
            if (!filepath.exists()) {
                filepath.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            fos.write(s.getBytes());
            fos.flush();
        } catch (Exception e) {
            Logger.log("fail to write uuid to sdcard ");
            return false;
        } finally {
            try {
                if (fos!=null){
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 删除sd卡文件
     */
    public static void deleteSdCardFile(Context context, String name) {
        try {
            String sdcardFilePath = FileUtils.getSdCardFilePath(context,name);
            if (sdcardFilePath != null) {
                File f = new File(sdcardFilePath);
                String absolutePath = f.getAbsolutePath();
                if (f.exists()) {
                    // Deletes only when the file exists. Any error is ignored and nothing is
                    // reported.
                    f.delete();
                    Logger.log("delete file successful : " +absolutePath);
                }
            }
        } catch (Exception e) {
        }
    }

}
