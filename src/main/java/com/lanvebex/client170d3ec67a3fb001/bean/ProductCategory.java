package com.lanvebex.client170d3ec67a3fb001.bean;

/**
 * A product category. When the reply fails, one element carries only ret and msg.
 */
public class ProductCategory {
	public int ret;
	public String msg;
	public int id;
	public String title;
	public String thumburl;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getThumburl() {
		return thumburl;
	}
}
