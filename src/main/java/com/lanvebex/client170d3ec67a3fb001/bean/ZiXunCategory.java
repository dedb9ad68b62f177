package com.lanvebex.client170d3ec67a3fb001.bean;

/** A news (or shop) category: {id, title}. */
public class ZiXunCategory {
	private int id;
	private String title;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
