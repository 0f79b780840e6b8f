/*
 * Carries a result code and an OOData list. The list getter stores and returns an empty list in
 * place of null.
 */
package com.galvabex.rijie.model;

import java.util.ArrayList;
import java.util.List;

public class OODataListRet {
	public int ret;
	public List<OOData> dataList;

	public List<OOData> getDataList() {
		if(dataList==null){
			dataList = new ArrayList<>();
		}
		return dataList;
	}

	public int getRet() {
		return ret;
	}

	public void setDataList(List<OOData> dataList) {
		this.dataList = dataList;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}
}
