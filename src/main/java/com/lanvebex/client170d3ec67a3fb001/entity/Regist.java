package com.lanvebex.client170d3ec67a3fb001.entity;

/** The reply of User login and register. */
public class Regist {
	public int ret;
	public String msg;
	public Data data;

	public static class Data {
		public int id;
		public String uername;
	}
}
