package com.telsavik.gochuse;

/**
 * Values sent with every request to the goods server.
 */
public class ConfigHeader {

	public static class UserInfo {
		/**
		 * The chosen identity: "100" mum, "010" woman, "001" man; empty until one is chosen.
		 */
		public static String HEAD_SEX_VALUE = "";
	}
}
