/*
 * Holds what ProductDetailParser takes from a successful reply's data object. Gson fills the
 * public fields by their JSON names, and the getters only return them.
 */
package com.lanvebex.client170d3ec67a3fb001.bean;

/**
 * A product's detail; imgUrl is a comma list of image addresses.
 */
public class ProductDetail {
	public String title;
	public String price;
	public String imgUrl;
	public int shopId;
	public int isCollect;
	public int collectCount;
	/**
	 * The content text is passed on as the server sends it.
	 */
	public String content;

	public String getImgUrl() {
		return imgUrl;
	}

	public String getPrice() {
		return price;
	}

	public int getShopId() {
		return shopId;
	}

	public int getIsCollect() {
		return isCollect;
	}

	public String getTitle() {
		return title;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public String getContent() {
		return content;
	}
}
