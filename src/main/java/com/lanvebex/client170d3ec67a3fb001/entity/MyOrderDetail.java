package com.lanvebex.client170d3ec67a3fb001.entity;

/** One order of the list; userName is a JSON array text of UserInfo, one per line. */
public class MyOrderDetail {
	public int id;
	public String orderno;
	public String title;
	public String publishtime;
	public double totalPrice;
	public int status;
	public String userName;
}
