package com.lanvebex.client170d3ec67a3fb001.bean;

import java.util.List;

/**
 * A page of circle posts: the QuanziN cmd=list reply.
 */
public class QuanziNei {
	public List<Quanzin> data;
}
