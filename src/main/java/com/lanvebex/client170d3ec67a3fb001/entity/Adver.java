package com.lanvebex.client170d3ec67a3fb001.entity;

/** A home banner: the news item it leads to and its image. */
public class Adver {
	public int id;
	public String thumburl;
}
