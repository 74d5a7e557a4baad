/*
 * Small static file checks by path string.
 */
package com.taldalia.sdk.log.utils;

import java.io.File;

public class FileUtils {

    // 删除文件
    public static boolean deleteFile(String filePath){
        boolean result = false;
        File file = new File(filePath);
        // The result is true whenever the path names an existing regular file, whatever delete()
        // returns; directories and missing paths give false.
        if(file.isFile()&& file.exists()){
            file.delete();
            result = true;
        }
        return result;
    }

    /**
     * 判断指定目录指定文件名的文件是否存在
     * @param fileName 指定文件的地址
     * @return 如果文件存在返回true 反之返回false
     */
    public static boolean fileIsExists(String fileName) {

        // True for directories as well as files; a null path makes the File constructor throw,
        // which is caught and gives false.
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
