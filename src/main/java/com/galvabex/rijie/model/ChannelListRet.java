/*
 * Carries a result code, a total and a Channel list.
 */
package com.galvabex.rijie.model;

import java.util.ArrayList;
import java.util.List;

public class ChannelListRet {
	public int ret;
	public int total;
	public List<Channel> channelList;

	public List<Channel> getChannelList() {
		// Replaces a missing list with an empty ArrayList and keeps it, so later calls, and
		// callers iterating the result, never see null.
		if(channelList==null){
			channelList = new ArrayList<>();
		}
		return channelList;
	}

	public int getRet() {
		return ret;
	}

	public int getTotal() {
		return total;
	}

	public void setChannelList(List<Channel> channelList) {
		this.channelList = channelList;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
