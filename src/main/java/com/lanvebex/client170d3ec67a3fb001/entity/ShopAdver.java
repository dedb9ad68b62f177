package com.lanvebex.client170d3ec67a3fb001.entity;

/** A shop on the home screen's grid. */
public class ShopAdver {
	public int id;
	public String title;
	public String thumburl;
}
