/*
 * Reports whether a path names an existing file or directory, and returns false for null.
 */
package com.valmero.utils;

import java.io.File;

public class FileUtils {
	public static boolean fileIsExists(String path) {
		return path != null && new File(path).exists();
	}
}
