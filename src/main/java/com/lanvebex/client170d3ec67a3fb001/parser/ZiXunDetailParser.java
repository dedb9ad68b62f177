package com.lanvebex.client170d3ec67a3fb001.parser;

import com.google.gson.Gson;
import com.lanvebex.client170d3ec67a3fb001.bean.ZiXunDetail;

/** {ret, msg, data: {id, title, publishtime, source, thumburl, content, isCollect}}; null when ret != 0. */
public class ZiXunDetailParser extends BaseParser<ZiXunDetail> {

	static class Reply {
		int ret;
		ZiXunDetail data;
	}

	@Override
	public ZiXunDetail parseJSON(String json) {
		try {
			Reply reply = new Gson().fromJson(json, Reply.class);
			if (reply != null && reply.ret == 0) {
				return reply.data;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return null;
	}
}
