package com.lanvebex.client170d3ec67a3fb001.parser;

import com.google.gson.Gson;
import com.lanvebex.client170d3ec67a3fb001.bean.Result;

/**
 * Reads {ret, msg} replies; null when the text is not such a reply.
 */
public class ResultParser extends BaseParser<Result> {

	@Override
	public Result parseJSON(String json) {
		try {
			return new Gson().fromJson(json, Result.class);
		} catch (Exception e) {
			return null;
		}
	}
}
