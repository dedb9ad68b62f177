package com.lanvebex.client170d3ec67a3fb001.parser;

import com.google.gson.Gson;
import com.lanvebex.client170d3ec67a3fb001.bean.ZiXunCategory;

import java.util.ArrayList;

/** {ret, msg, data: [{id, title}]} to the list of categories; empty when data is missing. */
public class ZixunCategoryParser extends BaseParser<ArrayList<ZiXunCategory>> {

	static class Reply {
		ArrayList<ZiXunCategory> data;
	}

	@Override
	public ArrayList<ZiXunCategory> parseJSON(String json) {
		try {
			Reply reply = new Gson().fromJson(json, Reply.class);
			if (reply != null && reply.data != null) {
				return reply.data;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return new ArrayList<ZiXunCategory>();
	}
}
