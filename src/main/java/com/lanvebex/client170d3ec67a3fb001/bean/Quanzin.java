package com.lanvebex.client170d3ec67a3fb001.bean;

/**
 * One circle post as the QuanziN/QuanziW replies give it.
 */
public class Quanzin {
	public int id;
	public String title;
	public String content;
	public String fromname;
	public String publishtime;
}
