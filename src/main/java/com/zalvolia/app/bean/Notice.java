package com.zalvolia.app.bean;

import java.io.Serializable;

/**
 * 列表回复附带的通知信息
 */
public class Notice implements Serializable
{
}
