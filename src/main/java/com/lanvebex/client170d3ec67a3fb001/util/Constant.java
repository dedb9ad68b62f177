/*
 * Shared result codes and the bare endpoint names used for server requests.
 */
package com.lanvebex.client170d3ec67a3fb001.util;

public class Constant {
	/**
	 * FAILED is a String, while SUCCESS, NET_FAILED and TIME_OUT are distinct ints 1 to 3.
	 */
	public static final String FAILED = "error";
	public static final int SUCCESS = 1;
	public static final int NET_FAILED = 2;
	public static final int TIME_OUT = 3;

	/**
	 * These hold single-word endpoint names, not full addresses.
	 */
	public static final String URL_START = "Start";// 软件启动数据接口

	public static final String URL_SHOP = "Shop"; // 店铺列表
	public static final String URL_GET_PRODUCT = "Product";// 商品列表的数据接口
	public static final String URL_REGISTER = "User";// 用户信息
	public static final String URL_GET_ZIXUN = "Zixun";// 资讯列表的数据接口
	public static final String URL_SALECAR = "SaleCar";// 去结算
	public static final String URL_ABOUT = "About";// 关于界面
	public static final String URL_FEEDBACK = "Feedback";// 反馈
	public static final String URL_COLLECT = "Collect";// 收藏
	public static final String URL_COMMENT = "Comment";// 评论
	public static final String URL_ORDER = "OrderList";// 我的订单
	public static final String URL_ADDRESS = "OrderAddress";// 订单地址
	public static final String URL_PUSHMSG = "PushMsg";// 推送消息
	public static final String URL_SEARCH = "Search";// 搜索
	/**
	 * QuanziN and QuanziW are separate endpoints that share the same comment; only the last letter
	 * tells them apart.
	 */
	public static final String URL_QUANZIN = "QuanziN";// 圈子
	public static final String URL_QUANZIW = "QuanziW";// 圈子
	public static final String URL_QUANZI_COMMENT = "QuanziComment";// 圈子评论
}
