/*
 * Carries a result code, a total and a Blacklist list.
 */
package com.galvabex.rijie.model;

import java.util.ArrayList;
import java.util.List;

public class BlackListRet {
	public int ret;
	public int total;
	public List<Blacklist> blackList;

	public List<Blacklist> getBlackList() {
		// A null list is replaced by a stored empty one, so this getter never returns null, even
		// after setBlackList(null).
		if(blackList==null){
			blackList = new ArrayList<>();
		}
		return blackList;
	}

	public int getRet() {
		return ret;
	}

	public int getTotal() {
		return total;
	}

	public void setBlackList(List<Blacklist> blackList) {
		this.blackList = blackList;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
