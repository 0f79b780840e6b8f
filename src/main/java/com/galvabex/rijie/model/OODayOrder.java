/*
 * Pairs a day string with a list of Order objects and compares both in equals.
 */
package com.galvabex.rijie.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class OODayOrder {
    public String day;
    public List<Order> orderList;

    public String getDay() {
        return day;
    }

    public List<Order> getOrderList() {
        if(orderList==null){
            orderList = new ArrayList<>();
        }
        return orderList;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setOrderList(List<Order> orderList) {
        this.orderList = orderList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        OODayOrder ooDayOrder = (OODayOrder) o;
        // Both sides go through getOrderList, so a null list equals an empty one, and this call
        // can store new empty lists in either object.
        return TextUtils.equals(day, ooDayOrder.day) &&
                getOrderList().equals(ooDayOrder.getOrderList());
    }
}
