package com.lanvebex.client170d3ec67a3fb001.parser;

import com.google.gson.Gson;
import com.lanvebex.client170d3ec67a3fb001.bean.ProductDetail;

/**
 * A product's detail from the reply's data; null when the reply fails.
 */
public class ProductDetailParser extends BaseParser<ProductDetail> {

	private static class Reply {
		int ret;
		ProductDetail data;
	}

	@Override
	public ProductDetail parseJSON(String json) {
		try {
			Reply reply = new Gson().fromJson(json, Reply.class);
			return reply != null && reply.ret == 0 ? reply.data : null;
		} catch (Exception e) {
			return null;
		}
	}
}
