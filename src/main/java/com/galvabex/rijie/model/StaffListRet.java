/*
 * Carries a ret value, a total count and a list of Staff. getStaffList never returns null, because
 * it creates and keeps an empty list when the field is unset, while total is stored as given and
 * not derived from that list.
 */
package com.galvabex.rijie.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc   : 工作人员列表返回结果
 */
public class StaffListRet {
    public int ret;
    public int total;
    public List<Staff> staffList;

    public StaffListRet() {
    }

    public int getRet() {
        return ret;
    }

    public List<Staff> getStaffList() {
        if (null == staffList)
            staffList = new ArrayList<>();
        return staffList;
    }

    public int getTotal() {
        return total;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setStaffList(List<Staff> staffList) {
        this.staffList = staffList;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
