/*
 * Checks the three JSON parsers by feeding each a hand-built answer and comparing what comes back.
 * Several getters are joined with "|" so that one assertEquals covers a whole record.
 * ReflectionHelpers reads the fields that have no getter. Each test ends by checking how its
 * parser treats empty, missing or wrongly shaped input.
 */
package com.telsavik.gochuse.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.telsavik.gochuse.bean.AdBean;
import com.telsavik.gochuse.bean.CategoryBean;
import com.telsavik.gochuse.bean.GoodsBean;
import com.telsavik.gochuse.bean.GoodsCategory;
import com.telsavik.gochuse.bean.GoodsStruct;
import com.telsavik.gochuse.bean.SearchHotKeyBean;
import com.telsavik.gochuse.bean.SearchItemPackBean;

import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    // GoodsListParser: every section of a home answer, the "-1" category as MORE_CATE only in category_list, istmall only for "1"; empty -> null; a goods item without title fails.
    @Test
    public void goodsListParser() throws Exception {
        // The JSON is written with single quotes and made valid by replace('\'', '"'), so no value
        // in it may contain an apostrophe. Only the first goods item is complete. The other two
        // carry just a title and an istmall of "0" or "true".
        GoodsStruct struct = new GoodsListParser().parse(("{'newinfo_count_str':'更新了12件宝贝',"
                + "'ads_list':[{'cdesc':'精选','img':'img/a1.png','action':'list','label':'女装专场','target_url':'list?cate=3'}],"
                + "'category_list':[{'category_name':'女装','cdesc':'新款','id':'1','target_url':'list?cate=1','img':'img/c1.png'},"
                + "{'category_name':'更多','id':'-1'}],"
                + "'topic_list':[{'category_name':'专题','cdesc':'好物','id':'-1','target_url':'list?cate=7','img':'img/t.png'}],"
                + "'inf':[{'title':'碎花连衣裙','isbaoyou':'1','salenum':'320','istmall':'1','taobaoChangeURL':'item?id=1',"
                + "'lprice':'59.00','zhekou':'5.0','taobaoid':'1','originallprice':'118.00','begin_time':'10:00',"
                + "'url_name':'u1','cate_id':'3','pic':'img/g1.png'},{'title':'格子衬衫','istmall':'0'},{'title':'T恤','istmall':'true'}],"
                + "'total_page':4}").replace('\'', '"'));
        assertEquals("更新了12件宝贝", struct.getNewInfoStr());
        AdBean ad = struct.getAdBeanList().get(0);
        // The joined order is description, image, action, label and URL, which match the keys
        // cdesc, img, action, label and target_url.
        assertEquals("精选|img/a1.png|list|女装专场|list?cate=3", String.join("|", ad.getCategoryDes(), ad.getImg_url(),
                ad.getAction(), ad.getLabel(), ad.getUrl()));
        List<GoodsCategory> cates = struct.getCategoryBeanList();
        assertEquals(2, cates.size());
        GoodsCategory cate = cates.get(0);
        assertEquals("女装|新款|1|list?cate=1|img/c1.png", String.join("|", cate.getmCategoryTitle(), cate.getCategoryDes(),
                cate.getmCategoryId(), cate.getmTargetUrl(), cate.getmPicUrl()));
        // The topic below also has id "-1" but keeps it as "-1".
        assertEquals(GoodsCategory.MORE_CATE, cates.get(1).getmCategoryId());
        GoodsCategory topic = struct.getTopicList().get(0);
        assertEquals("专题|好物|-1|list?cate=7|img/t.png", String.join("|", topic.getmCategoryTitle(), topic.getCategoryDes(),
                topic.getmCategoryId(), topic.getmTargetUrl(), topic.getmPicUrl()));
        List<GoodsBean> goods = struct.getmGoodsBeanList();
        assertEquals(3, goods.size());
        GoodsBean item = goods.get(0);
        // The goods getters read differently named keys: taoke_url from taobaoChangeURL, now_price
        // from lprice, discount from zhekou, origin_price from originallprice and pic_url from
        // pic.
        assertEquals("碎花连衣裙|1|320|item?id=1|59.00|5.0|118.00|img/g1.png", String.join("|", item.getTitle(),
                item.getIs_baoyou(), item.getSalenum(), item.getTaoke_url(), item.getNow_price(), item.getDiscount(),
                item.getOrigin_price(), item.getPic_url()));
        // These four fields have no getters, so they are read by field name.
        assertEquals("1|10:00|u1|3", String.join("|", (String) ReflectionHelpers.getField(item, "num_iid"),
                ReflectionHelpers.getField(item, "begin_time"), ReflectionHelpers.getField(item, "url_name"),
                ReflectionHelpers.getField(item, "cate_id")));
        // Only the string "1" counts as true: "0" gives false, and so does the text "true".
        assertTrue(item.isIs_tmall());
        assertFalse(goods.get(1).isIs_tmall());
        assertFalse(goods.get(2).isIs_tmall());
        // total_page comes in as a JSON number, not a string like the other values.
        assertEquals(4, struct.getTotalPage());

        // Empty and null input both give null instead of throwing, so callers must check for null.
        assertNull(new GoodsListParser().parse(""));
        assertNull(new GoodsListParser().parse((String) null));
        // The item has a price but no title, and the whole parse fails.
        assertThrows(JSONException.class, () -> new GoodsListParser().parse("{\"inf\":[{\"lprice\":\"9.90\"}]}"));
    }

    // SearchHotKeyParser: a category's keys in packs of three carrying the category id; a JSON object instead of an array fails.
    @Test
    public void searchHotKeyParser() throws Exception {
        // Builds seven comma-separated key objects, the first with no leading comma, named with
        // the digits 1 to 7.
        StringBuilder keys = new StringBuilder();
        for (int i = 1; i <= 7; i++) {
            keys.append(i > 1 ? "," : "").append("{\"key\":\"词").append(i).append("\"}");
        }
        SearchHotKeyBean bean = new SearchHotKeyParser().parse(
                "[{\"id\":\"5\",\"name\":\"鞋包\",\"cateimg\":\"\",\"hotKeysList\":[" + keys + "]}]");
        assertEquals("鞋包", bean.getSearchCateBeans().get(0).getName());
        // Packs are looked up by the category id as a string.
        List<SearchItemPackBean> packs = bean.getSearchItemPackBeanMaps().get("5");
        assertEquals(3, packs.size());
        StringBuilder seen = new StringBuilder();
        for (SearchItemPackBean pack : packs) {
            assertEquals("5", pack.getSearchCate());
            seen.append(pack.getSearchItemBeans().size()).append(':').append(pack.getSearchItemBeans().get(0).getName()).append(' ');
        }
        // Seven keys in packs of three give sizes 3, 3 and 1, with first keys 1, 4 and 7. So order
        // is kept and the last pack takes the remainder.
        assertEquals("3:词1 3:词4 1:词7 ", seen.toString());
        // The top level must be an array, and a single object throws.
        assertThrows(JSONException.class, () -> new SearchHotKeyParser().parse("{\"id\":\"5\"}"));
    }

    // CateGridParser: every field of a grid cell; no category_list -> an empty list.
    @Test
    public void cateGridParser() throws Exception {
        List<CategoryBean> cells = new CateGridParser().parseList("{\"category_list\":[{\"target_url\":\"list?cate=6\","
                + "\"img\":\"cate_bimg_xiebao.png\",\"bimg\":\"cate_bimg_xiebao_b.png\",\"category_name\":\"鞋包\",\"id\":\"6\"}]}");
        assertEquals(1, cells.size());
        CategoryBean cell = cells.get(0);
        // img and id have no getters and are read by field name.
        assertEquals("list?cate=6|cate_bimg_xiebao.png|cate_bimg_xiebao_b.png|鞋包|6", String.join("|", cell.getTargetUrl(),
                ReflectionHelpers.getField(cell, "img"), cell.getBimg(), cell.getCategoryName(),
                ReflectionHelpers.getField(cell, "id")));
        // A missing category_list gives an empty list, not the null that GoodsListParser returns
        // for empty input.
        assertTrue(new CateGridParser().parseList("{\"total_page\":1}").isEmpty());
    }
}
