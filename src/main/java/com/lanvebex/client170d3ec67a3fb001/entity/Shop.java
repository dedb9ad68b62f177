package com.lanvebex.client170d3ec67a3fb001.entity;

import java.util.List;

/** Shop cmd=list reply: one page of shops. */
public class Shop {
	public List<ShopInfo> data;
}
