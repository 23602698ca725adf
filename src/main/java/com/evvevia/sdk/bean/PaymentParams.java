/*
 * Collects the values of one purchase: the goods id and cp order id given at construction, then
 * price, server and role details, tokens, order ids and purchase results filled in through
 * setters. It is Serializable so a filled instance can be passed as a byte stream. Only the two
 * constructor arguments are supplied up front, and most other String fields stay null until set.
 */
package com.evvevia.sdk.bean;

import java.io.Serializable;

/**
 * 储存支付参数实体类 使用Serializable序列化
 */
public class PaymentParams implements Serializable {
    /**
     * Serializable序列化
     */
    private static final long serialVersionUID = 6851970639321355341L;

    /**
     * amount :充值金额
     */
    private String amount;
    /**
     * appId : appid
     */
    private String appId;
    /**
     * channelId : 渠道标识
     */
    private String channelId;
    /**
     * commodityInfo : 商品信息
     */
    private String commodityInfo;
    /**
     * cpOrderId : 回掉地址（服务器获取） 或者包含游戏自定义的一些字段 u为用户ID,s为服务器id
     */
    private String cpOrderId;
    /**
     * token : token值（服务器获取）
     */
    private String token;
    /**
     * gameGoodsId : 商品id
     */
    private String gameGoodsId;
    /**
     * goodsPrice : 商品价格
     */
    private float goodsPrice = 0;
    /**
     * goodsPriceUnit : 商品价格单位
     */
    private String goodsPriceUnit = "USD";


    /**
     * nonce : nonce
     */
    private String nonce;
    /**
     * orderId : orderId
     */
    private String orderId;
    /**
     * userName : CP顾客名字
     */
    private String userName;
    /**
     * serverId : 服务器id
     */
    private String serverId = "";
    /**
     * serverName : 服务器名称
     */
    private String serverName;
    /**
     * roleId : 角色id
     */
    private String roleId = "";
    /**
     * roleName : 角色名字
     */
    private String roleName;
    /**
     * currency : 货币类型
     */
    private String currency;

    /**
     * extData : 可选参数，游戏将要传到服务器的付费需要的参数 json对象
     */
    private String extData = "";
    /**
     * uid : appsflyer 渠道追踪的唯一标识
     */
    private String uid = "";
    /**
     * priceInfo : talkingdata 的value key 值
     */
    private String priceInfo;
    /**
     * purchaseData : purchaseData
     */
    private String purchaseData;

    /**
     * Has no default, unlike uid or extData, so it reads null until setPurchaseCode is called.
     */
    private String purchaseCode;


    /**
     * gameGoodsId : 商品id
     * cpOrderId : 回掉地址（服务器获取） 或者包含游戏自定义的一些字段 u为用户ID,s为服务器id
     */
    public PaymentParams(String gameGoodsId, String cpOrderId) {
        // Only these two fields are set here; amount, currency, token and the rest start null,
        // serverId, roleId, extData and uid start as empty strings, goodsPrice starts at 0 and
        // goodsPriceUnit at "USD". Neither argument is checked, so a null is stored as given.
        this.cpOrderId = cpOrderId;
        this.gameGoodsId = gameGoodsId;
    }


    /**
     * The amount is kept as text, apart from the float goodsPrice; nothing here converts one into
     * the other or compares them.
     */
    public String getAmount() {
        return amount;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getCommodityInfo() {
        return commodityInfo;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Starts as an empty string rather than null, so it can be sent without a null check unless
     * setExtData stored null.
     */
    public String getExtData() {
        return extData;
    }

    public String getGameGoodsId() {
        return gameGoodsId;
    }

    /**
     * Returns 0 until setGoodsPrice is called; as a float, a price such as 0.99 is held only
     * approximately.
     */
    public float getGoodsPrice() {
        return goodsPrice;
    }

    /**
     * Returns "USD" unless setGoodsPriceUnit replaced it; currency is a separate field that starts
     * null, and the two are not kept in step.
     */
    public String getGoodsPriceUnit() {
        return goodsPriceUnit;
    }

    public String getNonce() {
        return nonce;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPriceInfo() {
        return priceInfo;
    }

    public String getPurchaseCode() {
        return purchaseCode;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * Empty string by default, like getRoleId, so an unset server or role reads as "" rather than
     * null.
     */
    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCommodityInfo(String commodityInfo) {
        this.commodityInfo = commodityInfo;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Accepts null, which replaces the empty-string default.
     */
    public void setExtData(String extData) {
        this.extData = extData;
    }

    public void setGameGoodsId(String gameGoodsId) {
        this.gameGoodsId = gameGoodsId;
    }

    public void setGoodsPrice(float goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setGoodsPriceUnit(String goodsPriceUnit) {
        this.goodsPriceUnit = goodsPriceUnit;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPriceInfo(String priceInfo) {
        this.priceInfo = priceInfo;
    }

    public void setPurchaseCode(String purchaseCode) {
        this.purchaseCode = purchaseCode;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
