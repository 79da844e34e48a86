/*
 * Holds the logged-in user's numeric id and role id, both fixed at construction.
 */
package com.zalvolia.app.bean;

import java.io.Serializable;

/**
 * 登录信息：登录时保存在设置里的用户 id 与角色 id
 */
public class User implements Serializable
{

	private int uid;

	private String role_id;

	public User(int uid, String role_id)
	{
		this.uid = uid;
		this.role_id = role_id;
	}

	public int getUid()
	{
		return uid;
	}

	public String getRole_id()
	{
		return role_id;
	}
}
