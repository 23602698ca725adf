/*
 * Holds the outcome of a charge-order request: a result code, a message, and the orders split into
 * a failure list and a success list, all read and written through plain getters and setters.
 */
package com.evvevia.sdk.message;

import com.evvevia.sdk.bean.ChargeOrder;

import java.util.ArrayList;

/**
 * <p>充值订单消息对象</p>
 *
 */
public class ChargeOrderMessage {
    private int code;
    private String msg;
    /**
     * Both lists stay null until their setter runs. Setters keep the caller's list reference, so
     * later edits to that list show up here.
     */
    private ArrayList<ChargeOrder> failureList;
    private ArrayList<ChargeOrder> successList;


    public int getCode() {
        return code;
    }


    public ArrayList<ChargeOrder> getFailureList() {
        return failureList;
    }


    public String getMsg() {
        return msg;
    }


    public ArrayList<ChargeOrder> getSuccessList() {
        return successList;
    }


    public void setCode(int code) {
        this.code = code;
    }


    public void setFailureList(ArrayList<ChargeOrder> failureList) {
        this.failureList = failureList;
    }


    public void setMsg(String msg) {
        this.msg = msg;
    }


    public void setSuccessList(ArrayList<ChargeOrder> successList) {
        this.successList = successList;
    }


}
