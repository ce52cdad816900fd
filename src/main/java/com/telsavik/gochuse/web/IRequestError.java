/*
 * Contract for an error panel: its root view and title text, its visibility, and two click hooks.
 * GocsWebView consults the OnErrorClickListener first when the panel is clicked.
 */
package com.telsavik.gochuse.web;

import android.view.View;
import android.widget.TextView;

public interface IRequestError {
    public View getView();
    
    public TextView getTitleTextView();
    
    public int getVisibility();
    
    public void setVisibility(int visibility);
    
    public void setOnClickListener(View.OnClickListener listener);
    
    public View.OnClickListener getOnClickListener();
    
    public void setOnErrorClickListener(WebErrorView.OnErrorClickListener listener);
    
    public WebErrorView.OnErrorClickListener getOnErrorClickListener();
}
