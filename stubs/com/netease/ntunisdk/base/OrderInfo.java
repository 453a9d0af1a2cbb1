// Stand-in for the UniSDK host's order record (the host is not served); see README.
package com.netease.ntunisdk.base;

import java.util.HashMap;
import java.util.Map;

public class OrderInfo {
    private static final Map<String, String> productNames = new HashMap<>();
    private static final Map<String, Float> productPrices = new HashMap<>();

    private final String productId;
    private String orderId;
    private String orderChannel;
    private String orderEtc;
    private String orderCurrency;
    private String signature;
    private String orderErrReason;
    private int orderStatus;

    public static void regProduct(String pid, String name, float price, int ratio) {
        productNames.put(pid, name);
        productPrices.put(pid, price);
    }

    public OrderInfo(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderDesc() {
        return productNames.get(productId);
    }

    public float getProductPrice() {
        Float price = productPrices.get(productId);
        return price == null ? 0 : price;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderChannel() {
        return orderChannel;
    }

    public void setOrderChannel(String orderChannel) {
        this.orderChannel = orderChannel;
    }

    public String getOrderEtc() {
        return orderEtc;
    }

    public void setOrderEtc(String orderEtc) {
        this.orderEtc = orderEtc;
    }

    public String getOrderCurrency() {
        return orderCurrency;
    }

    public void setOrderCurrency(String orderCurrency) {
        this.orderCurrency = orderCurrency;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderErrReason() {
        return orderErrReason;
    }

    public void setOrderErrReason(String orderErrReason) {
        this.orderErrReason = orderErrReason;
    }
}
