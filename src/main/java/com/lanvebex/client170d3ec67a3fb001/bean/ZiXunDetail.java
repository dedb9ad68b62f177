package com.lanvebex.client170d3ec67a3fb001.bean;

/** One news item as Zixun cmd=get sends it; isCollect is 1 when the user has collected it. */
public class ZiXunDetail {
	private int isCollect;
	private String title;
	private String publishtime;
	private String source;
	private String thumburl;
	private String content;

	public int getIsCollect() {
		return isCollect;
	}

	public String getTitle() {
		return title;
	}

	public String getPublishtime() {
		return publishtime;
	}

	public String getSsource() {
		return source;
	}

	public String getThumburl() {
		return thumburl;
	}

	public String getContent() {
		return content;
	}
}
