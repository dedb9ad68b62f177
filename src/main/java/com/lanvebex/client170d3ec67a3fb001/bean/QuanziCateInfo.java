package com.lanvebex.client170d3ec67a3fb001.bean;

/**
 * A circle category. QuanziActivity only declares a list of it.
 */
public class QuanziCateInfo {
}
