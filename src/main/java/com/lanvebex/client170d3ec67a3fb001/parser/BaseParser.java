package com.lanvebex.client170d3ec67a3fb001.parser;

/** Turns the text of a server reply into the object a screen shows. */
public abstract class BaseParser<T> {
	public abstract T parseJSON(String json);
}
