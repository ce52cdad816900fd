/*
 * Parses a top-level JSON array of search categories into a SearchHotKeyBean. The bean holds the
 * categories in order and a map from each category's key to its hot keys, grouped into packs of up
 * to three. Both collections are attached to the bean before the loop fills them. The bean is
 * always returned, and for null or empty content it comes back with neither collection set.
 */
package com.telsavik.gochuse.parser;

import android.text.TextUtils;

import com.telsavik.gochuse.bean.SearchCateBean;
import com.telsavik.gochuse.bean.SearchHotKeyBean;
import com.telsavik.gochuse.bean.SearchItemBean;
import com.telsavik.gochuse.bean.SearchItemPackBean;
import com.telsavik.gochuse.http.AbstractParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHotKeyParser extends AbstractParser<SearchHotKeyBean> {

    @Override
    public SearchHotKeyBean parse(String content) throws JSONException {
        SearchHotKeyBean hotKeyBean = new SearchHotKeyBean();
        if(!TextUtils.isEmpty(content)){
            JSONArray cateArray = new JSONArray(content);

            ArrayList<SearchCateBean> cateBeans = new ArrayList<>() ;
            hotKeyBean.setSearchCateBeans(cateBeans);

            HashMap<String,List<SearchItemPackBean>> itemPackBeanMaps = new HashMap<>();
            hotKeyBean.setSearchItemPackBeanMaps(itemPackBeanMaps);

            for(int i=0;i<cateArray.length();i++){
                JSONObject cateObject = cateArray.getJSONObject(i);
                SearchCateBean searchCateBean = new SearchCateBean();
                // Categories keep the input order, and a missing "id" leaves the key at
                // SearchCateBean's default.
                cateBeans.add(searchCateBean);
                if(cateObject.has("name")){
                    searchCateBean.setName(cateObject.getString("name"));
                }
                if(cateObject.has("cateimg")){
                    searchCateBean.setIconName(cateObject.getString("cateimg"));
                }
                if(cateObject.has("id")){
                    searchCateBean.setKey(cateObject.getString("id"));
                }


                ArrayList<SearchItemPackBean> searchItemBeans = new ArrayList<>();
                // The map entry is created before any hot keys are read, so a category with no
                // "hotKeysList", or an empty one, still maps to an empty list. Two categories with
                // the same id share one map slot, and the later list replaces the earlier one,
                // while both categories stay in the list.
                itemPackBeanMaps.put(searchCateBean.getKey(),searchItemBeans);
                SearchItemPackBean itemBean = null;
                if(cateObject.has("hotKeysList")){
                    JSONArray cateItemArray = cateObject.getJSONArray("hotKeysList");

                    // Seven hot keys, for example, give j values 0, 3 and 6 as pack starts, which
                    // makes packs of three, three and one.
                    for(int j=0;j<cateItemArray.length();j++){
                        // every three hot keys share one pack
                        if(j%3 == 0){
                            itemBean = new SearchItemPackBean() ;
                            searchItemBeans.add(itemBean);

                            ArrayList<SearchItemBean> packItems = new ArrayList<>();
                            itemBean.setSearchItemBeans(packItems);
                        }

                        JSONObject cateItemObject = cateItemArray.getJSONObject(j);
                        SearchItemBean searchItemBean = new SearchItemBean() ;
                        // itemBean is never null here, because j starts at 0 for each category and
                        // that always opens a pack first.
                        itemBean.getSearchItemBeans().add(searchItemBean) ;
                        if(cateItemObject.has("key")){
                            searchItemBean.setName( cateItemObject.getString("key"));
                        }
                        if(cateItemObject.has("target_url")){
                            searchItemBean.setTargetUrl( cateItemObject.getString("target_url"));
                        }
                        if(cateItemObject.has("img")){
                            searchItemBean.setUrlName( cateItemObject.getString("img"));
                        }
                        // Each pack records its category key, which is set again for every item,
                        // always with the same value.
                        itemBean.setSearchCate(searchCateBean.getKey());
                    }
                }
            }
        }
        return hotKeyBean;
    }
}
