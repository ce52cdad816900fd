/*
 * Base for home-page blocks: the constructor inflates the block's view through the subclass's
 * onCreateView, and initData later binds a list of beans into that view.
 */
package com.telsavik.gochuse.operate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.telsavik.gochuse.http.BaseType;

import java.util.List;

/**
 * 基本主页Operate 包含绘出方法和初始化数据操作两个方法
 */
public abstract class BaseOperate {
	
	private Context mContext;
	private View mRootView;
	
	public BaseOperate(Context context){
		this.mContext = context;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Runs before the subclass constructor body, so onCreateView cannot rely on fields that
		// the subclass sets there.
		mRootView = onCreateView(mInflater);
	}
	
	protected abstract View onCreateView(LayoutInflater mInflater);
	
	public abstract void initData(List<? extends BaseType> baseTypes);
	
	public Context getContext() {
		return mContext;
	}
	
	public View getRootView() {
		return mRootView;
	}
	
	

}
