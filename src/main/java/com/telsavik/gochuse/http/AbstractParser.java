/*
 * Gives every Parser method a default that throws JSONException, so a subclass overrides only the
 * forms it supports and a call to any other form fails instead of returning null.
 */
package com.telsavik.gochuse.http;

import java.security.acl.Group;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析器基类，默认实现均抛出异常，由子类覆盖所需方法
 */
public abstract class AbstractParser<T extends BaseType> implements Parser<T> {
	@Override
	public T parse(String json) throws JSONException {
		throw new JSONException("Unexpected JSONArray parse type encountered.");
	}
	
	/**
	 * Not part of Parser, so callers reach it only through an AbstractParser reference; it throws
	 * unless overridden.
	 */
	public List<T> parseList(String json) throws JSONException {
		throw new JSONException("Unexpected JSONArray parse type encountered.");
	}

	@Override
	public T parse(JSONObject json) throws JSONException {
		throw new JSONException("Unexpected JSONArray parse type encountered.");
	}

	@Override
	public Group parse(JSONArray json) throws JSONException {
		throw new JSONException("Unexpected JSONArray parse type encountered.");
	}

	@Override
	public T parseArray(JSONArray keyArray, JSONArray valueArray)
			throws JSONException {
		throw new JSONException("Unexpected JSONArray parse type encountered.");
	}

	@Override
	public Group parseGroupArray(JSONArray json) throws JSONException {
		throw new JSONException("Unexpected JSONArray parse type encountered.");
	}
}
