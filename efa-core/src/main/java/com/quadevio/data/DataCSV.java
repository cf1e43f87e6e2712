/*
 * Keeps rows in memory through addRow and writes them all in writeFile as UTF-8 lines. Missing
 * parent folders are created first, and an existing file is overwritten.
 */
package com.quadevio.data;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes rows, already joined with ';', one per line to a CSV file.
 */
public class DataCSV {
	private File file;
	private List<String> rows = new ArrayList<String>();

	public DataCSV(String filePath) {
		this.file = new File(filePath);
	}

	public void addRow(String row) {
		rows.add(row);
	}

	public void writeFile() throws IOException {
		// getAbsoluteFile gives even a bare file name a parent directory, so parent is not null
		// here.
		File parent = file.getAbsoluteFile().getParentFile();
		if (!parent.exists()) {
			parent.mkdirs();
		}
		Files.write(file.toPath(), rows, StandardCharsets.UTF_8);
	}
}
