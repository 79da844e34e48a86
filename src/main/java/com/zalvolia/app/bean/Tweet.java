/*
 * Holds one tweet record as a plain mutable bean: each private field is read and written only
 * through its matching getter and setter, with no validation, so null strings and any int values
 * pass through unchanged.
 */
package com.zalvolia.app.bean;

public class Tweet extends Entity
{

	private int id;

	private int lev;

	private int rn;

	private int space_id;

	private String spaces_ident;

	private String spaces_img;

	private String spaces_name;

	/**
	 * The time is kept as a String, so no parsing or format check happens here.
	 */
	private String time;

	private String w_title;

	/**
	 * Overrides the identifier accessor of Entity so that it returns this class's own id field,
	 * which setId below fills.
	 */
	@Override
	public int getId()
	{
		return id;
	}

	@Override
	public void setId(int id)
	{
		this.id = id;
	}

	public int getLev()
	{
		return lev;
	}

	public void setLev(int lev)
	{
		this.lev = lev;
	}

	public int getRn()
	{
		return rn;
	}

	public void setRn(int rn)
	{
		this.rn = rn;
	}

	public int getSpace_id()
	{
		return space_id;
	}

	public void setSpace_id(int space_id)
	{
		this.space_id = space_id;
	}

	public String getSpaces_ident()
	{
		return spaces_ident;
	}

	public void setSpaces_ident(String spaces_ident)
	{
		this.spaces_ident = spaces_ident;
	}

	public String getSpaces_img()
	{
		return spaces_img;
	}

	public void setSpaces_img(String spaces_img)
	{
		this.spaces_img = spaces_img;
	}

	public String getSpaces_name()
	{
		return spaces_name;
	}

	public void setSpaces_name(String spaces_name)
	{
		this.spaces_name = spaces_name;
	}

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public String getW_title()
	{
		return w_title;
	}

	public void setW_title(String w_title)
	{
		this.w_title = w_title;
	}

}
