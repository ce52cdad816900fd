package com.telsavik.gochuse.bean;

/**
 * 跳转action
 */
public interface JumpAction {

    /**
     * Implementers supply the action, the URL and the title. The title getter keeps its name
     * getTtile.
     */
    public String getAction();

    public String getUrl();

    public String getTtile();

}
