/*
 * Wraps the raw response text, unparsed, in a JsonBean and returns null for null or empty input,
 * so no JSON parsing happens here.
 */
package com.telsavik.gochuse.parser;

import android.text.TextUtils;

import com.telsavik.gochuse.bean.JsonBean;
import com.telsavik.gochuse.http.AbstractParser;

import org.json.JSONException;

public class JsonParser extends AbstractParser<JsonBean> {
    @Override
    public JsonBean parse(String returnstr) throws JSONException {
        JsonBean resp = null;
        if (!TextUtils.isEmpty(returnstr)) {
            resp = new JsonBean();
            resp.setJson(returnstr);
        }
        return resp;
    }
}
