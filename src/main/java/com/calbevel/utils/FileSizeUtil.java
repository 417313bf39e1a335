/*
 * Measures a file or a whole directory tree and formats the total as B, KB, MB or GB; it also
 * deletes a directory's contents recursively. An empty path measures as 0B and makes deletion do
 * nothing.
 */
package com.calbevel.utils;

import java.io.File;
import java.util.Locale;

/**
 * 文件大小计算与删除
 */
public class FileSizeUtil {

    /**
     * 文件或文件夹（含子目录）的大小，自动换算成B、KB、MB、GB
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        long size = 0;
        if (StringUtil.isNotEmpty(filePath)) {
            size = getSize(new File(filePath));
        }
        return formatFileSize(size);
    }

    /**
     * Sums file lengths recursively; a missing path counts as 0, and a directory whose listing
     * fails adds nothing.
     */
    private static long getSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    private static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            // Locale.US keeps '.' as the decimal point; e.g. 1536 bytes gives "1.5KB".
            return String.format(Locale.US, "%.1fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / (1024.0 * 1024));
        } else {
            return String.format(Locale.US, "%.1fGB", size / (1024.0 * 1024 * 1024));
        }
    }

    /**
     * 删除文件夹下的所有文件和子目录
     *
     * @param deleteThisPath 是否同时删除该路径本身
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (!StringUtil.isNotEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Each child is deleted along with its own path, so a subdirectory is emptied
                    // before it is removed, since a directory can only be deleted once it is
                    // empty.
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath && file.exists()) {
            file.delete();
        }
    }
}
