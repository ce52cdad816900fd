package com.telsavik.gochuse.http;

import java.security.acl.Group;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsers convert JSON content to objects.
 */
public interface Parser<T extends BaseType> {
	/**
	 * Convert the given JSON representation into a subclass of {@link BaseType}.
	 */
	T parse(String json) throws JSONException;

	/**
	 * Convert the given JSONObject representation into a subclass of
	 * {@link BaseType}.
	 */
	T parse(JSONObject json) throws JSONException;

	/**
	 * Convert the given JSONArray representation into a {@link Group}.
	 */
	Group parse(JSONArray json) throws JSONException;

	/**
	 * Convert the given pair of JSONArrays into a subclass of
	 * {@link BaseType}.
	 */
	T parseArray(JSONArray nameArray, JSONArray contentArray)
			throws JSONException;

	/**
	 * Convert the given JSONArray representation into a {@link Group}.
	 */
	Group parseGroupArray(JSONArray json) throws JSONException;
}
