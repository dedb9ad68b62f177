package com.lanvebex.client170d3ec67a3fb001.entity;

import java.util.List;

/** The Start reply: the home screen's banners, shops and news, and the newest version. */
public class Start {
	public int code;
	public String url;
	public List<Adver> adbanners;
	public List<ShopAdver> shops;
	public List<Recommend> zixuns;
}
