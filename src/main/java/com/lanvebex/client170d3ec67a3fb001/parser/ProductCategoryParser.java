/*
 * Turns a product-category reply into a list. A reply with ret 0 gives its data, and any other ret
 * gives a single element carrying that ret and msg.
 */
package com.lanvebex.client170d3ec67a3fb001.parser;

import com.google.gson.Gson;
import com.lanvebex.client170d3ec67a3fb001.bean.ProductCategory;

import java.util.ArrayList;

/**
 * Product categories; a failed reply gives one element with its ret and msg.
 */
public class ProductCategoryParser extends BaseParser<ArrayList<ProductCategory>> {

	/**
	 * Gson fills these by field name, so the JSON keys must be ret, msg and data.
	 */
	private static class Reply {
		int ret;
		String msg;
		ArrayList<ProductCategory> data;
	}

	@Override
	public ArrayList<ProductCategory> parseJSON(String json) {
		Reply reply;
		try {
			reply = new Gson().fromJson(json, Reply.class);
		} catch (Exception e) {
			// Text Gson cannot parse gives null, not an empty list.
			return null;
		}
		if (reply == null) {
			return null;
		}
		ArrayList<ProductCategory> list = new ArrayList<ProductCategory>();
		// For example, {"ret":1,"msg":"x"} gives one element with ret 1 and msg "x", whose id is 0
		// and whose title is null.
		if (reply.ret != 0) {
			ProductCategory fail = new ProductCategory();
			fail.ret = reply.ret;
			fail.msg = reply.msg;
			list.add(fail);
		} else if (reply.data != null) {
			list.addAll(reply.data);
		}
		return list;
	}
}
