/*
 * Holds one payment exchange: a request code and message, plus the order, pricing and channel
 * details that travel with it. Every field has a plain getter and setter. Nothing in this class
 * checks or converts the values.
 */
package com.evvevia.sdk.message;

/**
 * <p>支付消息</p>
 */
public class PaymentMessage {

    //请求码
    private int code;
    //请求消息
    private String msg;


    /**
     * Unset String fields stay null. code stays 0 and price stays 0.0f until set.
     */
    private String token;
    private String payChannel;
    private String pay_type;
    /**
     * amount is kept as text while price is a float, and this class never converts one into the
     * other.
     */
    private String amount;
    private String plat_order_id;
    private String currency;
    /**
     * A float cannot hold every decimal price exactly; for example 0.1f is stored as a nearby
     * binary value.
     */
    private float price;
    private String goodsId;
    private String channels;
    private String unit;
    /**
     * An opaque string. This class stores and returns it unchanged.
     */
    private String confirmOrderParam;


    public String getAmount() {
        return amount;
    }


    public String getChannels() {
        return channels;
    }


    /**
     * Returns 0 when setCode was never called, so 0 cannot tell "unset" apart from a real code of
     * 0.
     */
    public int getCode() {
        return code;
    }


    public String getConfirmOrderParam() {
        return confirmOrderParam;
    }


    public String getCurrency() {
        return currency;
    }


    public String getGoodsId() {
        return goodsId;
    }


    public String getMsg() {
        return msg;
    }


    public String getPayChannel() {
        return payChannel;
    }


    /**
     * The getter and setter names keep the underscore of the field, as in pay_type and
     * plat_order_id.
     */
    public String getPay_type() {
        return pay_type;
    }


    public String getPlat_order_id() {
        return plat_order_id;
    }


    public float getPrice() {
        return price;
    }


    public String getToken() {
        return token;
    }


    public String getUnit() {
        return unit;
    }


    public void setAmount(String amount) {
        this.amount = amount;
    }


    public void setChannels(String channels) {
        this.channels = channels;
    }


    public void setCode(int code) {
        this.code = code;
    }


    public void setConfirmOrderParam(String confirmOrderParam) {
        this.confirmOrderParam = confirmOrderParam;
    }


    public void setCurrency(String currency) {
        this.currency = currency;
    }


    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }


    public void setMsg(String msg) {
        this.msg = msg;
    }


    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }


    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }


    public void setPlat_order_id(String plat_order_id) {
        this.plat_order_id = plat_order_id;
    }


    public void setPrice(float price) {
        this.price = price;
    }


    public void setToken(String token) {
        this.token = token;
    }


    public void setUnit(String unit) {
        this.unit = unit;
    }


}
