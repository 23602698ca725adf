/*
 * Carries one top-up order record that links the platform order number, the payment channel's own
 * order number, the user and app ids, the amount and currency, and a status and time kept as
 * strings. It is Serializable so the object can be written or passed as a byte stream, and each
 * field is a plain value with one getter and one setter.
 */
package com.evvevia.sdk.bean;

import java.io.Serializable;

/**
 * 充值订单
 */
public class ChargeOrder implements Serializable {

	/**
	 * Java serialization checks this id on read, so changing it makes ChargeOrder streams written
	 * with the old id unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**充值金额*/
	private float amount;

	/**应用id*/
	private int app_id;

	/**第三方渠道的订单号*/
	private String channel_order_id;

	/**货币类型*/
	private String currency;

	/**支付渠道*/
	private int pay_channel;

	/**平台的订单号*/
	private String plat_order_id;

	/**订单的状态*/
	private String status;

	/**时间*/
	private String time;

	/**用户的id*/
	private long user_id;

	public float getAmount() {
		return amount;
	}

	public int getApp_id() {
		return app_id;
	}

	public String getChannel_order_id() {
		return channel_order_id;
	}

	public String getCurrency() {
		return currency;
	}

	public int getPay_channel() {
		return pay_channel;
	}

	public String getPlat_order_id() {
		return plat_order_id;
	}

	public String getStatus() {
		return status;
	}

	public String getTime() {
		return time;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setApp_id(int app_id) {
		this.app_id = app_id;
	}

	public void setChannel_order_id(String channel_order_id) {
		this.channel_order_id = channel_order_id;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setPay_channel(int pay_channel) {
		this.pay_channel = pay_channel;
	}

	public void setPlat_order_id(String plat_order_id) {
		this.plat_order_id = plat_order_id;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
}
