/*
 * Stand-in for the framework's key-value store. It keeps the stored objects themselves (an int[]
 * edited in place is seen by later reads) and save() writes them all to a file in the app's files
 * folder, which load() reads back once per start of the app.
 */
package com.hlgames.lib.service;

import com.hlgames.lib.HualeActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class Storage {
	private static final HashMap<String, Object> values = new HashMap<String, Object>();
	private static boolean loaded;

	public static boolean hasInt(String key) {
		load();
		return values.containsKey(key);
	}

	public static boolean hasString(String key) {
		return hasInt(key);
	}

	public static boolean hasObject(String key) {
		return hasInt(key);
	}

	public static boolean hasBoolean(String key) {
		return hasInt(key);
	}

	public static int getInt(String key) {
		return ((Number) getObject(key)).intValue();
	}

	public static String getString(String key) {
		return (String) getObject(key);
	}

	public static boolean getBoolean(String key) {
		return Boolean.TRUE.equals(getObject(key));
	}

	public static Object getObject(String key) {
		load();
		return values.get(key);
	}

	public static void putInt(String key, int value) {
		putObject(key, Integer.valueOf(value));
	}

	public static void putString(String key, String value) {
		putObject(key, value);
	}

	public static void putBoolean(String key, boolean value) {
		putObject(key, Boolean.valueOf(value));
	}

	public static void putObject(String key, Object value) {
		load();
		values.put(key, value);
	}

	public static void save() {
		load();
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file()));
			try {
				out.writeObject(new HashMap<String, Object>(values));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot save " + file(), e);
		}
	}

	/** Reads the saved values the first time after the app starts. */
	public static void load() {
		if (loaded) {
			return;
		}
		loaded = true;
		File file = file();
		if (!file.exists()) {
			return;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				values.putAll((HashMap<String, Object>) in.readObject());
			} finally {
				in.close();
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("cannot read " + file, e);
		}
	}

	/** Forgets what is in memory, so that the next use reads the file again (a new start of the app). */
	public static void restart() {
		values.clear();
		loaded = false;
	}

	private static File file() {
		return new File(HualeActivity.instance.getFilesDir(), "storage.dat");
	}
}
