/*
 * Wraps private SharedPreferences files named by the caller. It offers typed put and get chosen by
 * the value's class, plain string save and load, and deletion of preference XML files in the app
 * data directory. A list of credit cards can be turned into a URL-encoded string by Java
 * serialization, stored with saveObject and read back with getObject and the matching
 * deserializer.
 */
package com.belsanor.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvira.integration.rest.dto.getaway.GetawaysCreditCard;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

public class SharedPreferencesUtils {

	private final static String TAG = SharedPreferencesUtils.class.getSimpleName();

	/**
	 * write object to local sharedPreferences
	 */
	public static void setParam(String fileName, Context context, String key, Object object) {
		// Picks the editor method from the simple class name. A null object throws
		// NullPointerException, and an unsupported type such as Double writes nothing, although
		// commit still runs.
		String type = object.getClass().getSimpleName();
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		if ("String".equalsIgnoreCase(type)) {
			editor.putString(key, (String) object);
		} else if ("Integer".equalsIgnoreCase(type)) {
			editor.putInt(key, (Integer) object);
		} else if ("Boolean".equalsIgnoreCase(type)) {
			editor.putBoolean(key, (Boolean) object);
		} else if ("Float".equalsIgnoreCase(type)) {
			editor.putFloat(key, (Float) object);
		} else if ("Long".equalsIgnoreCase(type)) {
			editor.putLong(key, (Long) object);
		}

		editor.commit();
	}

	/**
	 * get object from local sharedPreferences
	 */
	public static Object getParam(String fileName, Context context, String key, Object defaultObject) {
		// The type comes from the default, so the default must be non-null and of the stored type.
		// Unsupported types return null.
		String type = defaultObject.getClass().getSimpleName();
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

		if ("String".equalsIgnoreCase(type)) {
			return sp.getString(key, (String) defaultObject);
		} else if ("Integer".equalsIgnoreCase(type)) {

			return sp.getInt(key, (Integer) defaultObject);
		} else if ("Boolean".equalsIgnoreCase(type)) {

			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if ("Float".equalsIgnoreCase(type)) {

			return sp.getFloat(key, (Float) defaultObject);
		} else if ("Long".equalsIgnoreCase(type)) {

			return sp.getLong(key, (Long) defaultObject);
		}

		return null;
	}

	public static String serializeGetawayCreditCards(List<GetawaysCreditCard> creditCards) throws IOException {

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// Every list element must be Serializable, or writeObject throws NotSerializableException.
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
		objectOutputStream.writeObject(creditCards);
		// ISO-8859-1 maps each byte 0–255 to one character. URL encoding then makes the text plain
		// ASCII, so the binary data can be stored as a preference string.
		String serStr = URLEncoder.encode(byteArrayOutputStream.toString("ISO-8859-1"), "UTF-8");

		objectOutputStream.close();
		byteArrayOutputStream.close();
		return serStr;

	}

	public static List<GetawaysCreditCard> deSerializationGetawayCreditCards(String encoded) throws IOException, ClassNotFoundException {
		// Reverses serializeGetawayCreditCards step by step. A string not produced by it fails in
		// decoding or in readObject.
		String redStr = URLDecoder.decode(encoded, "UTF-8");
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(redStr.getBytes("ISO-8859-1"));
		ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
		List<GetawaysCreditCard> creditCards = (List<GetawaysCreditCard>) objectInputStream.readObject();
		objectInputStream.close();
		byteArrayInputStream.close();

		return creditCards;

	}

	public static void saveObject(String fileName, Context context, String key, String strObject) {

		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// A null or empty key is rejected before anything is written. A null strObject removes the
		// key, because SharedPreferences treats putString with null that way.
		if (key == null || key.equals("")) {
			throw new IllegalArgumentException("Key is empty or null");
		}
		editor.putString(key, strObject);
		editor.commit();

	}

	public static String getObject(String fileName, Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

		// Returns null when the key is absent.
		return sp.getString(key, null);

	}

	public static void deleteFile(String fileName, Context context) {
		// The parent of the files directory is the app data directory, so this points at
		// shared_prefs/<fileName>.xml.
		String filePath = context.getFilesDir().getParent() + "/shared_prefs/" + fileName + ".xml";
		File deletePrefFile = new File(filePath);
		if (deletePrefFile.exists()) {
			deletePrefFile.delete();
		} else {
			LogUtils.e(fileName + " file is not exit!");
		}

	}

	/**
	 * Deletes every direct child of the shared_prefs directory, whatever its name, and does
	 * nothing when that directory does not exist.
	 */
	public static void deleteAllFile(Context context) {

		String path = context.getFilesDir().getParent() + File.separator + "shared_prefs" + File.separator;

		File folder = new File(path);
		LogUtils.e("sharedPreferences:" + context.getFilesDir() + ", Parent" + context.getFilesDir().getParent() + ",separator" + File.separator + ",shared_prefs" + File.separator);
		LogUtils.e("sharedPreferences:" + context.getFilesDir() + File.separator + "shared_prefs" + File.separator);
		if (folder.exists() && folder.isDirectory()) {
			String[] children = folder.list();
			for (int i = 0; i < children.length; i++) {

				new File(folder, children[i]).delete();
			}
		}

	}
}
