/*
 * Turns a JSON response text into a list of CategoryBean entries, one for each element of its
 * "category_list" array. Each of the five string fields is copied only when its key is present.
 * The result is never null: empty input or a missing array gives an empty list, while malformed
 * JSON is thrown as a JSONException.
 */
package com.telsavik.gochuse.parser;

import android.text.TextUtils;
import android.util.Log;

import com.telsavik.gochuse.bean.CategoryBean;
import com.telsavik.gochuse.http.AbstractParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CateGridParser extends AbstractParser<CategoryBean> {

    @Override
    public List<CategoryBean> parseList(String content) throws JSONException {
        List<CategoryBean> list = new ArrayList<>();
        Log.d("GoodsListParser", "  returnstr : " + content);
        // TextUtils.isEmpty is true for both null and zero-length text, so neither one reaches the
        // JSONObject constructor.
        if (!TextUtils.isEmpty(content)) {
            JSONObject object = new JSONObject(content);
            if (object.has("category_list")) {
                JSONArray goodsArray = object.getJSONArray("category_list");
                for (int i=0;i<goodsArray.length();i++) {
                    // Keys that are absent leave that field at CategoryBean's own default, and an
                    // array element that is not an object makes getJSONObject throw.
                    JSONObject goodsJson = goodsArray.getJSONObject(i);
                    CategoryBean goodsCategory = new CategoryBean();
                    if(goodsJson.has("target_url")){
                        goodsCategory.setTargetUrl(goodsJson.getString("target_url"));
                    }
                    if(goodsJson.has("img")){
                        goodsCategory.setImg(goodsJson.getString("img"));
                    }
                    if(goodsJson.has("bimg")){
                        goodsCategory.setBimg(goodsJson.getString("bimg"));
                    }
                    if(goodsJson.has("category_name")){
                        goodsCategory.setCategoryName(goodsJson.getString("category_name"));
                    }
                    if(goodsJson.has("id")){
                        goodsCategory.setId(goodsJson.getString("id"));
                    }
                    list.add(goodsCategory);
                }
            }
        }
        return list;
    }

}
