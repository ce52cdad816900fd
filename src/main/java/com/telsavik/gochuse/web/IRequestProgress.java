/*
 * Contract for a progress panel: its root view, title text and visibility.
 */
package com.telsavik.gochuse.web;

import android.view.View;
import android.widget.TextView;

public interface IRequestProgress {
    public View getView();
    
    public TextView getTitleTextView();
    
    public int getVisibility();
    
    public void setVisibility(int visibility);
}
