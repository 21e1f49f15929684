/*
 * Returns the text after the last '/', or the whole path when it has none.
 */
package com.yy.base.utils;

public class FileUtils {
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
