package com.lanvebex.client170d3ec67a3fb001.entity;

/** One row of the shop list; isTop is "1" for a pinned shop, "0" otherwise. */
public class ShopInfo {
	public int id;
	public String title;
	public String thumburl;
	public String telphone;
	public String address;
	public String isTop;
}
