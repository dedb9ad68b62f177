package com.lanvebex.client170d3ec67a3fb001.entity;

import java.util.List;

/** The reply of OrderList get: the order's lines. */
public class OrderDetailReturn {
	public List<OrderDetailReturnInfo> data;
}
