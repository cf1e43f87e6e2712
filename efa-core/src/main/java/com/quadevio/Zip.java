/*
 * Zips a folder into a file named after the folder plus ".zip", beside it, all inside the
 * constructor. getFile then returns the zip's path, or null if any IO step failed; the failure is
 * only logged.
 */
package com.quadevio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * Compresses an execution folder into "<folder>.zip" beside it.
 */
public class Zip {
	static final Logger logger = Logger.getLogger(Zip.class);
	private String file;

	public Zip(String folderPath) {
		File folder = new File(folderPath);
		File zipFile = new File(folder.getAbsolutePath() + ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
			addFolder(out, folder, "");
			file = zipFile.getPath();
		} catch (IOException e) {
			logger.error("Zip not created: " + e.getMessage());
		}
	}

	public Zip(EFA efa, String folderPath) {
		this(folderPath);
	}

	/**
	 * Recurses depth first, and prefix carries the path relative to the root folder. A file at
	 * sub/a.txt therefore gets the entry name "sub/a.txt".
	 */
	private void addFolder(ZipOutputStream out, File folder, String prefix) throws IOException {
		File[] files = folder.listFiles();
		// listFiles returns null when the path is no readable directory. The exception sends the
		// constructor to its catch, so file stays null.
		if (files == null) {
			throw new IOException("Folder not found: " + folder);
		}
		for (File child : files) {
			if (child.isDirectory()) {
				// Only regular files become entries, so an empty subfolder leaves nothing in the
				// archive.
				addFolder(out, child, prefix + child.getName() + "/");
			} else {
				out.putNextEntry(new ZipEntry(prefix + child.getName()));
				Files.copy(child.toPath(), out);
				out.closeEntry();
			}
		}
	}

	public String getFile() {
		return file;
	}
}
