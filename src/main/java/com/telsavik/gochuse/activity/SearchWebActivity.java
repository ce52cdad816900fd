/*
 * Opens a web search page for a keyword taken from the TITLE_KEY extra and shows the keyword as
 * the title, while loading, back and refresh come from WebBaseActivity.
 */
package com.telsavik.gochuse.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telsavik.gochuse.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchWebActivity extends WebBaseActivity implements View.OnClickListener {

    private static final String TAG = SearchWebActivity.class.getSimpleName();

    String                      key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // key must be read before super.onCreate, because the base onCreate calls getRealUrl,
        // which needs it.
        key = getIntent().getStringExtra("TITLE_KEY");

        super.onCreate(savedInstanceState);
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(key);
    }

    @Override
    public int getLayout() {
        return R.layout.web_layout;
    }

    @Override
    public String getRealUrl() {
        // The keyword is URL-encoded before it goes into the query string; a null key is appended
        // as the text null.
        return "http://ai.m.taobao.com/search.html?q=" + encodeKey(key) + "&pid=YOUR_TAOBAO_PID";
    }

    // 对搜索词做URL编码,避免特殊字符破坏查询参数
    private static String encodeKey(String key) {
        if (key == null) {
            return null;
        }
        try {
            return URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 is reported unsupported, the raw key is used unencoded.
            return key;
        }
    }

    public static final void startWebActivity(Context ctx, String searchkey) {
        Intent intent = new Intent(ctx, SearchWebActivity.class);
        intent.putExtra("TITLE_KEY", searchkey);
        ctx.startActivity(intent);
    }
}
