package com.lanvebex.client170d3ec67a3fb001.entity;

import java.util.List;

/** The cart reply (SaleCar list); an order line's userName text parses into Info too. */
public class SaleCarInfo {
	public List<Info> data;

	public static class Info {
		public int id;
		public String product_title;
		public String product_pic;
		public String product_price;
		public int amount;
	}
}
