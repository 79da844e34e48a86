/*
 * Base for every bean: holds a record's id and text, or an operation's message and data. Subclass
 * parsers call the generic parse first, so all records read id and text the same way.
 */
package com.zalvolia.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 实体基类：服务器回复的一条记录或一次操作的结果
 */
public class Entity implements Serializable
{

	private int id;

	private String text;

	private String message;

	private Object data;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getText()
	{
		return text;
	}

	public String getMessage()
	{
		return message;
	}

	public Object getData()
	{
		return data;
	}

	/**
	 * 读取一条记录的 id 与 text
	 */
	public static Entity parse(JSONObject json)
	{
		return parse(json, new Entity());
	}

	/**
	 * A missing id reads as 0 and missing text stays null, whereas subclass string fields default
	 * to "". The cast is needed because private fields are not reachable through the type variable
	 * T.
	 */
	static <T extends Entity> T parse(JSONObject json, T entity)
	{
		entity.setId(json.optInt("id"));
		((Entity) entity).text = json.optString("text", null);
		return entity;
	}

	/**
	 * 读取操作结果：message 与 data
	 */
	public static Entity parseResult(JSONObject json)
	{
		Entity entity = new Entity();
		entity.message = json.optString("message");
		// data keeps whatever JSON type the server sent, or null when absent.
		entity.data = json.opt("data");
		return entity;
	}
}
