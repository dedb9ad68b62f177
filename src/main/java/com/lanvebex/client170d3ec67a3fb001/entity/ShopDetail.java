package com.lanvebex.client170d3ec67a3fb001.entity;

/** Shop cmd=get reply. */
public class ShopDetail {
	public ShopDetailInfo data;
}
