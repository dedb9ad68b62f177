package com.lanvebex.client170d3ec67a3fb001.entity;

import android.content.Context;

import com.lanvebex.client170d3ec67a3fb001.parser.BaseParser;

import java.util.HashMap;

/** One request to the server: the address, the form fields to post and the parser of the reply. */
public class RequestVo {
	public String requestUrl;
	public Context context;
	public HashMap<String, String> requestDataMap;
	public BaseParser<?> jsonParser;
}
