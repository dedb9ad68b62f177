package com.lanvebex.client170d3ec67a3fb001.bean;

/**
 * A plain server answer: ret 0 on success, msg says what happened.
 */
public class Result {
	public int ret;
	public String msg;
}
