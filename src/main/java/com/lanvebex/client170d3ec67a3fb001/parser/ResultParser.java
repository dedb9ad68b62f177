package com.lanvebex.client170d3ec67a3fb001.parser;

import com.google.gson.Gson;
import com.lanvebex.client170d3ec67a3fb001.bean.Result;

/**
 * Reads {ret, msg} replies; null when the text is not such a reply.
 */
public class ResultParser extends BaseParser<Result> {

	@Override
	public Result parseJSON(String paramString) {
		try {
			return new Gson().fromJson(paramString, Result.class);
		} catch (Exception e) {
			return null;
		}
	}
}
