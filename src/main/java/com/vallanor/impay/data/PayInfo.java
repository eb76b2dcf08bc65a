/*
 * A plain holder of nullable strings, each with a getter and a setter; nothing here validates or
 * converts them. Being Serializable, a whole PayInfo can travel in an Intent extra from one screen
 * to the next. BaseActivity and MainMenuActivity each hold one, and their startAction reads only
 * doAction from it.
 */
package com.vallanor.impay.data;

import java.io.Serializable;

/**
 * One payment or query as it passes between the screens; amounts are yuan as typed.
 */
public class PayInfo implements Serializable {

    /**
     * BaseActivity.startAction and MainMenuActivity.startAction send this value as the
     * "application" form field.
     */
    private String doAction;
    /**
     * BaseActivity.onCreate fills this from the BINDPHONENUM setting, which gives "" rather than
     * null before any login.
     */
    private String phoneNum;
    private String merchantId;
    private String merchantName;
    private String productId;
    private String productType;
    /**
     * Yuan text such as "12.5". MoneyEncoder.encodeToPost turns text like this into the posted fen
     * form "000000001250".
     */
    private String transactAmount;
    /**
     * Uses the same key as IpayXMLData.getRealAmt.
     */
    private String realAmt;
    /**
     * Uses the same key as IpayXMLData.getOrderId.
     */
    private String orderId;
    private String orderDesc;
    private String orderRemark;
    /**
     * Uses the same key as IpayXMLData.getOrderRemarkHash.
     */
    private String orderRemarkHash;
    private String payTool;
    private String cardType;
    private String cardId;
    /**
     * cardIdx and cardId match the CardInfo fields of the same names.
     */
    private String cardIdx;
    private String cardNum;

    public String getDoAction() {
        return doAction;
    }

    public void setDoAction(String doAction) {
        this.doAction = doAction;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getTransactAmount() {
        return transactAmount;
    }

    public void setTransactAmount(String transactAmount) {
        this.transactAmount = transactAmount;
    }

    public String getRealAmt() {
        return realAmt;
    }

    public void setRealAmt(String realAmt) {
        this.realAmt = realAmt;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        this.orderRemark = orderRemark;
    }

    public String getOrderRemarkHash() {
        return orderRemarkHash;
    }

    public void setOrderRemarkHash(String orderRemarkHash) {
        this.orderRemarkHash = orderRemarkHash;
    }

    public String getPayTool() {
        return payTool;
    }

    public void setPayTool(String payTool) {
        this.payTool = payTool;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardIdx() {
        return cardIdx;
    }

    public void setCardIdx(String cardIdx) {
        this.cardIdx = cardIdx;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    /** Empties every field. */
    public void clear() {
        // phoneNum is emptied as well, so after clear the bound number set in onCreate is gone
        // until setPhoneNum runs again.
        doAction = null;
        phoneNum = null;
        merchantId = null;
        merchantName = null;
        productId = null;
        productType = null;
        transactAmount = null;
        realAmt = null;
        orderId = null;
        orderDesc = null;
        orderRemark = null;
        orderRemarkHash = null;
        payTool = null;
        cardType = null;
        cardId = null;
        cardIdx = null;
        cardNum = null;
    }
}
