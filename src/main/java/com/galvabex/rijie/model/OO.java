/*
 * Holds one OO record as public text and int fields, a list of Order objects and a showNames flag,
 * all wrapped in accessors. getOrderList creates the list lazily and equals relies on it, so
 * comparing two records can write empty lists into both. Equality covers most fields but not
 * typestr, estaff, staff, ctime or showNames.
 */
package com.galvabex.rijie.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OO implements Serializable {
    public String ooid;
    public String company;
    public int recommend;
    public String channel;
    public String price;
    public String gathertime;
    public String worktime;
    public String intro;
    public int stop;
    public String infos;
	public String searchstr;
    public int type;
    public String typestr;
    public String estaff;
    public int estaffid;
    public int filled;
    public String timestr;
    public int staffid;
    public String staff;
    public String ctime;
    public int timetotime;
    /**
     * Kept alongside orderNum. Nothing in this class ties orderNum to the size of this list, so
     * the two are set independently.
     */
    public List<Order> orderList;
    public int orderNum;

	/**
	 * Reads the showNames field declared just below. The flag is not part of equals.
	 */
	public boolean isShowNames() {
		return showNames;
	}

	public boolean showNames;

    public String getChannel() {
        return channel;
    }

    public String getCompany() {
        return company;
    }

    public String getCtime() {
        return ctime;
    }

    public String getEstaff() {
        return estaff;
    }

    public int getEstaffid() {
        return estaffid;
    }

    public int getFilled() {
        return filled;
    }

    public String getGathertime() {
        return gathertime;
    }

    public String getInfos() {
        return infos;
    }

    public String getIntro() {
        return intro;
    }

    /**
     * Returns ooid just as getOoid does. Both spellings read the same field, and setOoid is the
     * only setter for it.
     */
    public String getOOid() {
        return ooid;
    }

    public String getOoid() {
        return ooid;
    }

    /**
     * A null list is replaced by a new empty ArrayList that is stored and returned, so callers can
     * add to the result and see the additions through later calls.
     */
    public List<Order> getOrderList() {
        if(orderList==null){
            orderList = new ArrayList<>();
        }
        return orderList;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public String getPrice() {
        return price;
    }

    public int getRecommend() {
        return recommend;
    }

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

	public String getStaff() {
        return staff;
    }

    public int getStaffid() {
        return staffid;
    }

    public int getStop() {
        return stop;
    }

    public String getTimestr() {
        return timestr;
    }

    public int getTimetotime() {
        return timetotime;
    }

    public int getType() {
        return type;
    }

    public String getTypestr() {
        return typestr;
    }

    public String getWorktime() {
        return worktime;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setEstaff(String estaff) {
        this.estaff = estaff;
    }

    public void setEstaffid(int estaffid) {
        this.estaffid = estaffid;
    }

    public void setFilled(int filled) {
        this.filled = filled;
    }

    public void setGathertime(String gathertime) {
        this.gathertime = gathertime;
    }

    public void setInfos(String infos) {
        this.infos = infos;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setOoid(String ooid) {
        this.ooid = ooid;
    }

    /**
     * Passing null is allowed; the next getOrderList call installs a fresh empty list.
     */
    public void setOrderList(List<Order> orderList) {
        this.orderList = orderList;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStaff(String staff) {
        this.staff = staff;
    }

    public void setStaffid(int staffid) {
        this.staffid = staffid;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    public void setTimestr(String timestr) {
        this.timestr = timestr;
    }

    public void setTimetotime(int timetotime) {
        this.timetotime = timetotime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypestr(String typestr) {
        this.typestr = typestr;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }

	public void setShowNames(boolean showNames) {
		this.showNames = showNames;
	}

	public String getSearchstr() {
		return searchstr;
	}

	public void setSearchstr(String searchstr) {
		this.searchstr = searchstr;
	}

	/**
	 * Compares the string fields with TextUtils.equals, where two nulls match, then the int
	 * fields, then the order lists through getOrderList on both sides. Because a null list is
	 * first turned into an empty one, a record with no list equals one with an empty list. The
	 * list check uses List.equals, which compares elements in order with Order's own equals.
	 */
	@Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        // The class check above guarantees this cast succeeds, and it means a subclass instance
        // never compares equal to an OO.
        OO oo = (OO) o;
        return TextUtils.equals(ooid, oo.ooid) &&
                TextUtils.equals(company, oo.company) &&
                TextUtils.equals(channel, oo.channel) &&
                TextUtils.equals(price, oo.price) &&
                TextUtils.equals(gathertime, oo.gathertime) &&
                TextUtils.equals(worktime, oo.worktime) &&
                TextUtils.equals(intro, oo.intro) &&
                TextUtils.equals(infos, oo.infos) &&
                recommend == oo.recommend &&
                stop == oo.stop &&
                type == oo.type &&
                filled == oo.filled &&
                staffid == oo.staffid &&
                estaffid == oo.estaffid &&
                timetotime == oo.timetotime &&
                orderNum == oo.orderNum &&
                getOrderList().equals(oo.getOrderList()) &&
                TextUtils.equals(timestr, oo.timestr) &&
                TextUtils.equals(searchstr, oo.searchstr);
    }
}
