package com.telsavik.gochuse.web;

/**
 * A loading dialog with two states: loading, which takes a logo URL, and normal.
 */
public interface GOcsLoadingDialog {
	/**
     * make loading dialog to be in loading mode.
     */

    public void stateToLoading(String logoUrl);

    /**
     * make loading dialog to be in normal mode.
     */
    public void stateToNormal();
}
