package com.lanvebex.client170d3ec67a3fb001.entity;

/** A news item on the home screen's list. */
public class Recommend {
	public int id;
	public String title;
	public String description;
	public String publishtime;
	public String thumburl;
}
