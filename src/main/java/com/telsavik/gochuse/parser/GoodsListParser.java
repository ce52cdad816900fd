/*
 * Builds one GoodsStruct from a goods-list JSON response. Each part is filled only when its
 * top-level key is present: the new-info string, the "ads_list" banners, the "category_list" and
 * "topic_list" entries, the "inf" goods items and the "total_page" count. Each array is read into
 * a fresh list, which goes to the struct in a single setter call after its loop, so the setter for
 * a missing section is never called. Empty input returns null, and any JSONException, whether from
 * malformed text or a missing required field, escapes and discards the partial struct.
 */
package com.telsavik.gochuse.parser;

import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.telsavik.gochuse.bean.AdBean;
import com.telsavik.gochuse.bean.GoodsBean;
import com.telsavik.gochuse.bean.GoodsCategory;
import com.telsavik.gochuse.bean.GoodsStruct;
import com.telsavik.gochuse.http.AbstractParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListParser extends AbstractParser<GoodsStruct> {

    @Override
    public GoodsStruct parse(String returnstr) throws JSONException {
        // Stays null when returnstr is null or empty, so callers get null rather than an empty
        // struct in that case.
        GoodsStruct goodsBean = null;
        LogUtils.d("  returnstr : " + returnstr);
        if (!TextUtils.isEmpty(returnstr)) {
            goodsBean = new GoodsStruct();
            JSONObject object = new JSONObject(returnstr);
            if (object.has("newinfo_count_str")) {
                goodsBean.setNewInfoStr(object.getString("newinfo_count_str"));
            }
            if (object.has("ads_list")) {
                Log.d("GoodsListParser", "bannerlist = ");
                JSONArray goodsArray = object.getJSONArray("ads_list");
                List<AdBean> adBeanList = new ArrayList<>() ;
                // Unlike the other arrays, every ad field is read with an unguarded getString. An
                // ad object that lacks any of "cdesc", "img", "action", "label" or "target_url"
                // throws a JSONException and stops the whole parse, not just that ad.
                for (int i = 0; i < goodsArray.length(); i++) {
                    JSONObject goodsJson = goodsArray.getJSONObject(i);
                    AdBean adBean = new AdBean();
                    adBean.setCategoryDes(goodsJson.getString("cdesc"));
                    adBean.setImg_url(goodsJson.getString("img"));
                    adBean.setAction(goodsJson.getString("action"));
                    adBean.setLabel(goodsJson.getString("label"));
                    adBean.setTarget_url(goodsJson.getString("target_url"));
                    adBeanList.add(adBean) ;
                }
                goodsBean.setAdBeanList(adBeanList);
            }
            if (object.has("category_list")) {
                JSONArray goodsArray = object.getJSONArray("category_list");
                List<GoodsCategory> categoryBeanList = new ArrayList<>() ;
                for (int i = 0; i < goodsArray.length(); i++) {
                    JSONObject goodsJson = goodsArray.getJSONObject(i);
                    GoodsCategory goodsCategory = new GoodsCategory();
                    if(goodsJson.has("category_name")){
                        goodsCategory.setmCategoryTitle(goodsJson.getString("category_name"));
                    }
                    if(goodsJson.has("cdesc")){
                        goodsCategory.setCategoryDes(goodsJson.getString("cdesc"));
                    }
                    if(goodsJson.has("id")){
                        String id = goodsJson.getString("id") ;
                        // An id of exactly "-1" is replaced by the GoodsCategory.MORE_CATE
                        // constant, and any other id, such as "12", is stored as read.
                        if("-1".equals(id)){
                            goodsCategory.setmCategoryId(GoodsCategory.MORE_CATE);
                        }else{
                            goodsCategory.setmCategoryId(goodsJson.getString("id"));
                        }
                    }
                    if(goodsJson.has("target_url")){
                        goodsCategory.setmTargetUrl(goodsJson.getString("target_url"));
                    }
                    // Only keys that are present are set, so absent ones keep GoodsCategory's own
                    // defaults, in both the category loop and the topic loop.
                    if (goodsJson.has("img")) {
                        goodsCategory.setmPicUrl(goodsJson.getString("img"));
                    }
                    categoryBeanList.add(goodsCategory) ;
                }
                goodsBean.setCategoryBeanList(categoryBeanList);
            }

            // Topic entries reuse GoodsCategory and read the same five keys as "category_list",
            // but their id is stored unchanged, with no "-1" mapping.
            if (object.has("topic_list")) {
                JSONArray goodsArray = object.getJSONArray("topic_list");
                List<GoodsCategory> categoryBeanList = new ArrayList<>() ;
                for (int i = 0; i < goodsArray.length(); i++) {
                    JSONObject goodsJson = goodsArray.getJSONObject(i);
                    GoodsCategory goodsCategory = new GoodsCategory();
                    if(goodsJson.has("category_name")){
                        goodsCategory.setmCategoryTitle(goodsJson.getString("category_name"));
                    }
                    if(goodsJson.has("cdesc")){
                        goodsCategory.setCategoryDes(goodsJson.getString("cdesc"));
                    }
                    if(goodsJson.has("id")){
                        goodsCategory.setmCategoryId(goodsJson.getString("id"));
                    }
                    if(goodsJson.has("target_url")){
                        goodsCategory.setmTargetUrl(goodsJson.getString("target_url"));
                    }
                    if (goodsJson.has("img")) {
                        goodsCategory.setmPicUrl(goodsJson.getString("img"));
                    }
                    categoryBeanList.add(goodsCategory);
                }
                goodsBean.setTopicList(categoryBeanList);
            }

            if (object.has("inf")) {
                JSONArray goodsArray = object.getJSONArray("inf");
                ArrayList<GoodsBean> goodsBeanList = new ArrayList<>();
                for (int i = 0; i < goodsArray.length(); i++) {
                    JSONObject goodsJson = goodsArray.getJSONObject(i);
                    GoodsBean newBean = new GoodsBean();
                    // "title" is the one mandatory goods field: an item without it throws a
                    // JSONException, while the fields below are guarded by has().
                    newBean.setTitle(goodsJson.getString("title"));
                    if (goodsJson.has("isbaoyou")) {
                        newBean.setIs_baoyou(goodsJson.getString("isbaoyou"));
                    }
                    if (goodsJson.has("addtime")) {
                    }
                    if (goodsJson.has("salenum")) {
                        newBean.setSalenum(goodsJson.getString("salenum"));
                    }
                    if (goodsJson.has("istmall")) {
                        // Any "istmall" value other than the exact string "1", for example "0" or
                        // "true", sets the flag to false.
                        newBean.setIs_tmall("1".equals(goodsJson.getString("istmall")));
                    }
                    if (goodsJson.has("taobaoChangeURL")) {
                        newBean.setTaoke_url(goodsJson.getString("taobaoChangeURL"));
                    }
                    if (goodsJson.has("lprice")) {
                        // Prices and the discount are kept exactly as the strings that were sent,
                        // with no numeric parsing here.
                        newBean.setNow_price(goodsJson.getString("lprice"));
                    }
                    if (goodsJson.has("zhekou")) {
                        newBean.setDiscount(goodsJson.getString("zhekou"));
                    }
                    if (goodsJson.has("taobaoid")) {
                        newBean.setNum_iid(goodsJson.getString("taobaoid"));
                    }
                    if (goodsJson.has("originallprice")) {
                        newBean.setOrigin_price(goodsJson.getString("originallprice"));
                    }
                    if (goodsJson.has("begin_time")) {
                        newBean.setBegin_time(goodsJson.getString("begin_time"));
                    }
                    if (goodsJson.has("url_name")) {
                        newBean.setUrl_name(goodsJson.getString("url_name"));
                    }
                    if (goodsJson.has("cate_id")) {
                        newBean.setCate_id(goodsJson.getString("cate_id"));
                    }
                    if (goodsJson.has("pic")) {
                        newBean.setPic_url(goodsJson.getString("pic"));
                    }
                    goodsBeanList.add(newBean);
                }
                // When "inf" is an empty array, the struct still receives an empty list rather
                // than no list.
                goodsBean.setmGoodsBeanList(goodsBeanList);
            }
            // getInt accepts a number or a numeric string and throws a JSONException for anything
            // else, which also discards every section parsed above.
            if (object.has("total_page")) {
                goodsBean.setTotalPage(object.getInt("total_page"));
            }
        }
        return goodsBean;
    }

}
