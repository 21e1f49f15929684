/*
 * Deletes one file and returns false when it could not be deleted.
 */
package com.yy.base.utils;

import java.io.File;

public class YYFileUtils {
    public static boolean deleteFile(File file) {
        return file.delete();
    }
}
