/*
 * Reads one page of products. It returns null only when the text cannot be read, and otherwise a
 * new list.
 */
package com.lanvebex.client170d3ec67a3fb001.parser;

import com.google.gson.Gson;
import com.lanvebex.client170d3ec67a3fb001.bean.ProList;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of products; an empty list when there are none.
 */
public class ProductParser extends BaseParser<List<ProList>> {

	private static class Reply {
		int ret;
		String msg;
		List<ProList> data;
	}

	@Override
	public List<ProList> parseJSON(String json) {
		Reply reply;
		try {
			reply = new Gson().fromJson(json, Reply.class);
		} catch (Exception e) {
			// Unparsable text and an empty document both give null, which is kept apart from an
			// empty page.
			return null;
		}
		if (reply == null) {
			return null;
		}
		List<ProList> list = new ArrayList<ProList>();
		// A non-zero ret also gives an empty list, so a failed reply looks the same as a page with
		// no products.
		if (reply.ret == 0 && reply.data != null) {
			list.addAll(reply.data);
		}
		return list;
	}
}
