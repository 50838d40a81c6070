package com.obbedex.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

/**
 * {JsonStore} Base Utility for Json Actions
 * 
 */
public class JsonStore {
	/**
	 * The whole file lives in memory. Setters change only this tree until save() writes it.
	 */
	private JsonValue root;
	private String baseName;

	private String filePath;

	/**
	 * Creates a store backed by a local file with the {@code .json} extension.
	 * 
	 * @param baseName
	 */
	public JsonStore(String baseName) {
		this(baseName, ".json");
	}

	public JsonStore(String baseName, String ext) {
		this.baseName = baseName;
		this.filePath = baseName + ext;
		// A missing file starts an empty object. An existing but malformed file makes JsonReader
		// throw from the constructor.
		root = loadJson(filePath);
	}

	private JsonValue loadJson(String path) {
		JsonValue jsonV;
		FileHandle fStore = Gdx.files.local(path);

		if (fStore.exists()) {
			JsonReader r = new JsonReader();

			jsonV = r.parse(fStore);
		} else {
			jsonV = new JsonValue(JsonValue.ValueType.object);
		}

		return jsonV;
	}

	/**
	 * 
	 * @param parent
	 * @param key
	 * @param defValue
	 * @return setting value or just a default one if not found
	 */
	protected int getInt(JsonValue parent, String key, int defValue) {

		// A null parent means the top-level object. This applies to every getter and setter here.
		return (parent == null ? root : parent).getInt(key, defValue);
	}

	public void save() {
		// With zero single-line columns, nested objects and arrays are always written across
		// several lines.
		String data = root.prettyPrint(JsonWriter.OutputType.json, 0);

		FileHandle file = Gdx.files.local(filePath);
		// false overwrites the file instead of appending to it.
		file.writeString(data, false);
	}

	protected JsonValue getValue(JsonValue parent, String key) {
		return (parent == null ? root : parent).get(key);
	}

	/**
	 * 
	 * @param parent
	 * @param key
	 * @param defValue
	 * @return setting value or just a default one if not found
	 */
	protected String getString(JsonValue parent, String key, String defValue) {

		return (parent == null ? root : parent).getString(key, defValue);
	}

	/**
	 * 
	 * @param parent
	 * @param key
	 * @return if the parent has a child with the key
	 */
	protected boolean has(JsonValue parent, String key) {

		return (parent == null ? root : parent).has(key);
	}

	protected JsonValue setBoolean(JsonValue parent, String key, boolean newValue) {
		if (parent == null) {
			parent = root;
		}
		// An existing node is changed in place, keeping its position, and takes the new type. A
		// missing key is appended as a new child.
		JsonValue node = parent.get(key);
		if (node == null) {
			node = new JsonValue(newValue);
			parent.addChild(key, node);
		} else {
			node.set(newValue);
		}
		return node;
	}

	protected JsonValue setInt(JsonValue parent, String key, int newValue) {
		if (parent == null) {
			parent = root;
		}
		JsonValue node = parent.get(key);
		if (node == null) {
			node = new JsonValue(newValue);
			parent.addChild(key, node);
		} else {
			// The null string value makes the node a plain number when written.
			node.set(newValue, null);
		}
		return node;
	}

	protected boolean getBoolean(JsonValue parent, String key, boolean defValue) {

		return (parent == null ? root : parent).getBoolean(key, defValue);
	}

	protected JsonValue setString(JsonValue parent, String key, String newValue) {
		if (parent == null) {
			parent = root;
		}
		JsonValue node = parent.get(key);
		if (node == null) {
			node = new JsonValue(newValue);
			parent.addChild(key, node);
		} else {
			node.set(newValue);
		}
		return node;
	}

	protected JsonValue getOrAddObject(JsonValue parent, String key) {
		if (parent == null) {
			parent = root;
		}
		// An existing child is returned as it is, whatever its type.
		JsonValue node = parent.get(key);
		if (node == null) {
			node = new JsonValue(JsonValue.ValueType.object);
			parent.addChild(key, node);
		}
		return node;
	}

}
