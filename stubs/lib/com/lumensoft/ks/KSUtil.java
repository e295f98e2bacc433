/*
 * Stand-in for the outside certificate library com.lumensoft.ks (not published): file reading, the
 * one helper the app calls.
 */
package com.lumensoft.ks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class KSUtil {
	public static byte[] readFile(String path) throws IOException {
		return Files.readAllBytes(new File(path).toPath());
	}
}
