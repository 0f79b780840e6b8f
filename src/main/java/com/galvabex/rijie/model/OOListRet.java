/*
 * Carries a result code, a total and a list of OO records. getOOList never returns null, because
 * it stores an empty list in place of a missing one.
 */
package com.galvabex.rijie.model;

import java.util.ArrayList;
import java.util.List;

public class OOListRet {
	public int ret;
	public int total;
	public List<OO> ooList;

	public List<OO> getOOList() {
		if(ooList==null){
			ooList = new ArrayList<>();
		}
		return ooList;
	}

	public int getRet() {
		return ret;
	}

	public int getTotal() {
		return total;
	}

	public void setOOList(List<OO> dataList) {
		this.ooList = dataList;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
