/*
 * Shows any web page whose URL and title come from the LOAD_URL and TITLE_KEY extras, relying on
 * WebBaseActivity for loading and navigation.
 */
package com.telsavik.gochuse.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telsavik.gochuse.R;

public class WebActivity extends WebBaseActivity implements View.OnClickListener {

    private static final String TAG = WebActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate already starts loading the page; the title is set afterwards.
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("TITLE_KEY");
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);
    }

    @Override
    public int getLayout() {
        return R.layout.web_layout;
    }

    @Override
    public String getRealUrl() {
        return getIntent().getStringExtra("LOAD_URL");
    }

    /**
     * Puts the URL under LOAD_URL, which getRealUrl reads back, and the title under TITLE_KEY.
     */
    public static final void startWebActivity(Context ctx, String url, String title) {
        Intent intent = new Intent(ctx, WebActivity.class);
        intent.putExtra("LOAD_URL", url);
        intent.putExtra("TITLE_KEY", title);
        ctx.startActivity(intent);
    }
}
