/*
 * Serializable holder for one goods item. Every field is a string except is_tmall, so prices,
 * discount, sale count and the free-shipping value stay as the server's text. num_iid, begin_time,
 * url_name and cate_id have setters but no getters.
 */
package com.telsavik.gochuse.bean;

import com.telsavik.gochuse.http.BaseType;

import java.io.Serializable;

/**
 * One goods item of a list, as GoodsListParser reads it from the server's inf array.
 */
public class GoodsBean implements Serializable, BaseType {

	private static final long serialVersionUID = 1L;

	private String title;
	/**
	 * Kept as text, unlike the boolean is_tmall.
	 */
	private String is_baoyou;
	private String salenum;
	/**
	 * The only boolean field; the bean naming for a boolean gives its getter the name isIs_tmall.
	 */
	private boolean is_tmall;
	private String taoke_url;
	/**
	 * Prices and discount are strings, so any sum or comparison must parse them first.
	 */
	private String now_price;
	private String discount;
	private String num_iid;
	private String origin_price;
	private String begin_time;
	private String url_name;
	private String cate_id;
	private String pic_url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIs_baoyou() {
		return is_baoyou;
	}

	public void setIs_baoyou(String is_baoyou) {
		this.is_baoyou = is_baoyou;
	}

	public String getSalenum() {
		return salenum;
	}

	public void setSalenum(String salenum) {
		this.salenum = salenum;
	}

	public boolean isIs_tmall() {
		return is_tmall;
	}

	public void setIs_tmall(boolean is_tmall) {
		this.is_tmall = is_tmall;
	}

	public String getTaoke_url() {
		return taoke_url;
	}

	public void setTaoke_url(String taoke_url) {
		this.taoke_url = taoke_url;
	}

	public String getNow_price() {
		return now_price;
	}

	public void setNow_price(String now_price) {
		this.now_price = now_price;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public void setNum_iid(String num_iid) {
		this.num_iid = num_iid;
	}

	public String getOrigin_price() {
		return origin_price;
	}

	public void setOrigin_price(String origin_price) {
		this.origin_price = origin_price;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public void setUrl_name(String url_name) {
		this.url_name = url_name;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

}
