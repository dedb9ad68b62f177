package com.lanvebex.client170d3ec67a3fb001.entity;

/**
 * A plain reply: ret 0 on success, msg to show.
 */
public class Results {
	public int ret;
	public String msg;
}
