package com.lanvebex.client170d3ec67a3fb001.entity;

import java.util.List;

/** The reply of OrderList list. */
public class MyOrderList {
	public List<MyOrderDetail> data;
}
