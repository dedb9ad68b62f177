package com.lanvebex.client170d3ec67a3fb001.entity;

/** One line of an order as the order list shows it. */
public class UserInfo {
	public int amount;
	public String thumbUrl;
}
