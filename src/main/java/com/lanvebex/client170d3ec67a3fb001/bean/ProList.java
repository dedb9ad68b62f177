/*
 * Gson fills this from each element of a product reply's data; ProductListAdapter reads title,
 * price and thumburl.
 */
package com.lanvebex.client170d3ec67a3fb001.bean;

/**
 * One product row of a list.
 */
public class ProList {
	public int id;
	public String title;
	/**
	 * The price is kept as text and shown as the server sends it.
	 */
	public String price;
	public String thumburl;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getThumburl() {
		return thumburl;
	}
}
