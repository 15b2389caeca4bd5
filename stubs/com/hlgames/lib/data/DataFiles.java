/*
 * Stand-in for the framework's data files: a data file is a plain text file on the class path,
 * packed from src/main/assets.
 */
package com.hlgames.lib.data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class DataFiles {
	public static String readText(String name) {
		InputStream in = DataFiles.class.getClassLoader().getResourceAsStream(name);
		if (in == null) {
			throw new IllegalArgumentException("no data file " + name);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read data file " + name, e);
		}
	}
}
