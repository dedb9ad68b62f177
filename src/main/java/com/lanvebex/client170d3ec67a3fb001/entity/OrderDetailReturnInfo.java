package com.lanvebex.client170d3ec67a3fb001.entity;

/** One order line; userName is the product as JSON text (id, product_title, product_pic, product_price). */
public class OrderDetailReturnInfo {
	public double price;
	public int amount;
	public String userName;
}
