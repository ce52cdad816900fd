package com.telsavik.gochuse.bean;

/**
 * 跳转action
 */
public interface JumpAction {

    /**
     * Implementers supply the action, the URL and the title.
     */
    public String getAction();

    public String getUrl();

    public String getTitle();

}
