/*
 * Carries one page of list results: a ret value, a total count, a list of Order objects, a list of
 * OO objects and a single OO. The two list getters never return null, because each creates and
 * keeps an empty list when its field is unset.
 */
package com.galvabex.rijie.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc   : 订单列表返回结果
 */
public class OrderListRet {
    public int ret;
    /**
     * Stored as given; nothing here ties total to the size of orderList.
     */
    public int total;
    public List<Order> orderList;
    public List<OO> ooList;
    public OO ooInfo;

    public OO getOOInfo() {
        return ooInfo;
    }

    public List<OO> getOOList() {
        if (null == ooList) {
            ooList = new ArrayList<>();
        }
        return ooList;
    }

    public List<Order> getOrderList() {
        if (null == orderList) {
            orderList = new ArrayList<>();
        }
        return orderList;
    }

    public int getRet() {
        return ret;
    }

    public int getTotal() {
        return total;
    }

    public void setOOInfo(OO ooInfo) {
        this.ooInfo = ooInfo;
    }

    public void setOOList(List<OO> ooList) {
        this.ooList = ooList;
    }

    public void setOrderList(List<Order> orderList) {
        this.orderList = orderList;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
