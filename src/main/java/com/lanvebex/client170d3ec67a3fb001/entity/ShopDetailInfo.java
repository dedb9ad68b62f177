package com.lanvebex.client170d3ec67a3fb001.entity;

/** One shop's record; isCollect is 1 when the asking user has it among the favourites. */
public class ShopDetailInfo {
	public int id;
	public String title;
	public String thumburl;
	public String telphone;
	public String address;
	public String website;
	public String content;
	public String lng;
	public String lat;
	public int isCollect;
}
