/*
 * Builds the personal-center menu screen, with one onClick dispatching every row by view id. Cart,
 * logistics, orders and favourites rows open WebActivity with a page address and title. Other rows
 * start sex selection, the feedback screen, an update check or the about page, or clear the image
 * loader's disk cache. onResume sets the head image each time the screen returns from the sex
 * stored in shared preferences.
 */
package com.telsavik.gochuse.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsavik.gochuse.R;
import com.telsavik.gochuse.activity.AboutActivity;
import com.telsavik.gochuse.activity.SexSelectActivity;
import com.telsavik.gochuse.activity.WebActivity;
import com.telsavik.gochuse.utils.SharedPreferencesUtils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {

    ImageView headImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_personal, null);
        view.findViewById(R.id.personcenter_shoppingcar).setOnClickListener(this);
        view.findViewById(R.id.personcenter_logistics).setOnClickListener(this);
        view.findViewById(R.id.personcenter_buyhistory).setOnClickListener(this);
        view.findViewById(R.id.personcenter_mycollect).setOnClickListener(this);
        view.findViewById(R.id.personcenter_feedback).setOnClickListener(this);
        view.findViewById(R.id.personcenter_checkupdate).setOnClickListener(this);
        view.findViewById(R.id.personcenter_chosesex).setOnClickListener(this);
        view.findViewById(R.id.personcenter_aboutme).setOnClickListener(this);
        view.findViewById(R.id.personcenter_clearcache).setOnClickListener(this);
        // Kept as a field so onResume can swap its image after the user picks a sex elsewhere.
        headImageView = (ImageView) view.findViewById(R.id.center_head);
        headImageView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        String headType = SharedPreferencesUtils.getSex(getActivity());
        // Any other value keeps whatever image the layout sets.
        if (SexSelectActivity.SEX_KEY_LAMA.equals(headType)) {
            headImageView.setImageResource(R.drawable.center_head_lama);
        } else if (SexSelectActivity.SEX_KEY_MEINV.equals(headType)) {
            headImageView.setImageResource(R.drawable.center_head_meinv);
        } else if (SexSelectActivity.SEX_KEY_SHUAIGE.equals(headType)) {
            headImageView.setImageResource(R.drawable.center_head_shuaige);
        }

    }

    @Override
    public void onClick(View view) {
        // One intent is shared by all cases. Cases that fill it and break fall through to the
        // single startActivity at the end. Cases that handle themselves return, so they never
        // start an activity.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.center_head:
            case R.id.personcenter_chosesex: {
                intent.setClass(getActivity(), SexSelectActivity.class);
                // Started through the activity rather than the fragment, so the result with
                // request code 1 goes to the hosting activity's onActivityResult.
                getActivity().startActivityForResult(intent, 1);
                return;
            }

            case R.id.personcenter_shoppingcar: {
                // The page address and the screen title travel as string extras under "LOAD_URL"
                // and "TITLE_KEY"; the three rows after this one use the same two keys.
                intent.putExtra("LOAD_URL", "http://h5.m.taobao.com/awp/base/cart.htm");
                intent.putExtra("TITLE_KEY", "购物车");
                intent.setClass(getActivity(), WebActivity.class);
                break;
            }
            case R.id.personcenter_logistics: {
                intent.putExtra("LOAD_URL", "http://h5.m.taobao.com/awp/mtb/mtb.htm?#!/awp/mtb/olist.htm?sta=5");
                intent.putExtra("TITLE_KEY", "查物流");
                intent.setClass(getActivity(), WebActivity.class);
                break;
            }
            case R.id.personcenter_buyhistory: {
                intent.putExtra("LOAD_URL", "http://h5.m.taobao.com/awp/mtb/mtb.htm?#!/awp/mtb/olist.htm?sta=4");
                intent.putExtra("TITLE_KEY", "查订单");
                intent.setClass(getActivity(), WebActivity.class);
                break;
            }
            case R.id.personcenter_mycollect: {
                intent.putExtra("LOAD_URL", "http://h5.m.taobao.com/fav/index.htm");
                intent.putExtra("TITLE_KEY", "收藏夹");
                intent.setClass(getActivity(), WebActivity.class);
                break;
            }

            case R.id.personcenter_feedback: {
                FeedbackAgent fb = new FeedbackAgent(getActivity());
                fb.startFeedbackActivity();
                return;
            }

            case R.id.personcenter_clearcache: {

                // The toast appears before the clear runs. Only the image loader's disk cache is
                // cleared, not its memory cache or the home JSON cache.
                Toast.makeText(getActivity(), "缓存清除成功", Toast.LENGTH_SHORT).show();
                ImageLoader.getInstance().clearDiskCache();
                return;
            }
            case R.id.personcenter_checkupdate: {
                UmengUpdateAgent.update(getActivity());
                return;
            }
            case R.id.personcenter_aboutme: {
                intent.setClass(getActivity(), AboutActivity.class);
                break;
            }


        }
        // Reached by the cases that break: the four web rows and the about row.
        startActivity(intent);

    }
}
