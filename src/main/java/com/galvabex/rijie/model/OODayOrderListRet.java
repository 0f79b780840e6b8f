/*
 * Carries a result code and a list of OODayOrder groups. getDayOrderList swaps a null list for a
 * stored empty ArrayList, so it never returns null.
 */
package com.galvabex.rijie.model;

import java.util.ArrayList;
import java.util.List;

public class OODayOrderListRet {
	public int ret;
	public List<OODayOrder> dayOrderList;

	public List<OODayOrder> getDayOrderList() {
		if(dayOrderList==null){
			dayOrderList = new ArrayList<>();
		}
		return dayOrderList;
	}

	public int getRet() {
		return ret;
	}

	public void setDayOrderList(List<OODayOrder> dayOrderList) {
		this.dayOrderList = dayOrderList;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}
}
