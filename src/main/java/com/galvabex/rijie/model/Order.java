/*
 * Holds one order record as public fields plus bean-style getters and setters that read and write
 * those same fields, so either route reaches the same state. Raw codes such as state, paystate and
 * type sit beside display strings (statestr, paystr, typestr, ctimestr) that nothing here derives
 * from the codes. Photos are kept twice, once as an id string (payphotoids, profitphotoids) and
 * once as a list of Photo objects, with no link between the two. equals compares a large subset of
 * the fields, toString prints a smaller one, and the list getters create empty lists on first
 * read.
 */
package com.galvabex.rijie.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Desc   : 订单相关实体类
 */
public class Order implements Serializable {

    public String searchstr;   //搜索关键词
    public String orderid;     //订单ID
    public String name;		//姓名
    public String idcardno;	//身份证号
    public String ooid;
    public int gender;         //性别
    public String channel;		//渠道
    public boolean isBlacklist;	//是否黑名单
    public String company;		//公司
    public boolean isWorkerBlacklist; //工人是否为黑名单
    public int state;			//状态
    /**
     * Stored as a double while price is a String. equals compares profit with ==, so a stored 0.1
     * + 0.2 is not equal to a stored 0.3.
     */
    public double profit;
    public String price;		//价格
    public String supplier;	//供应商
    /**
     * staffid takes part in equals. The staff name beside it does not, and it shows up only in
     * toString.
     */
    public int staffid;
    public String staff;
    /**
     * paystaffid and expaystaffid take part in equals. paystaff and expaystaff are left out of
     * both equals and toString.
     */
    public int paystaffid;
    public String paystaff;
    public int expaystaffid;
    public String expaystaff;
    /**
     * The pay group (paystate, paynum, paytype, paystaffid, paystr) mirrors the expay group field
     * for field. equals compares both groups, except that it checks paytype but not expaytype.
     */
    public int paystate;		//支付状态
    public double paynum;		//支付金额
    public int expaystate;
    public double expaynum;
    public String day;
    public int paytype;
    public int expaytype;
    /**
     * Kept apart from payPhotoList: setting one never updates the other, and equals compares this
     * string but not the list.
     */
    public String payphotoids;
    /**
     * Stays null until getPayPhotoList runs or a list is set, so reading the public field directly
     * can give null.
     */
    public List<Photo> payPhotoList;
    public String profitphotoids;
    public List<Photo> profitPhotoList;
    public String ctime;		// 创建时间
    /**
     * statestr, typestr, ctimestr and timestr are stored as given and are left out of equals. Of
     * the display strings, only paystr and expaystr are compared.
     */
    public String statestr;
    public String paystr;
    public String expaystr;
    public String typestr;
    public int type;
    public String ctimestr;
    public String timestr;
    public String photourl;
    public String mobile;

    /**
     * equals()
     * 重写equals方法，判断两个类内容是否相等
     */
    @Override
    public boolean equals(Object obj) {
        // A same-reference check returns true before any field is read. This also keeps an order
        // whose paynum or profit is NaN equal to itself, even though NaN == NaN is false.
        if (this == obj) return true;
        // Uses an exact class match rather than instanceof, so an instance of any subclass of
        // Order never equals an Order, even with identical fields.
        if (obj == null || obj.getClass() != Order.class)
            return false;
        Order order = (Order) obj;
        // TextUtils.equals treats two null strings as equal, so two freshly built orders with all
        // defaults compare equal. Doubles use ==, so 0.0 matches -0.0 but NaN never matches
        // another object's NaN. Two orders that differ only in staff, paystaff, expaystaff,
        // expaytype, statestr, typestr, ctimestr, timestr or the photo lists count as equal.
        return TextUtils.equals(orderid, order.orderid)
                && TextUtils.equals(idcardno, order.idcardno)
                && TextUtils.equals(name, order.name)
                && TextUtils.equals(ooid, order.ooid)
                && TextUtils.equals(company, order.company)
                && TextUtils.equals(price, order.price)
                && TextUtils.equals(supplier, order.supplier)
                && TextUtils.equals(channel, order.channel)
                && staffid == order.staffid
                && state == order.state
                && type == order.type
                && TextUtils.equals(day, order.day)
                && TextUtils.equals(ctime, order.ctime)
                && TextUtils.equals(searchstr, order.searchstr)
                && gender == order.gender
                && isBlacklist == order.isBlacklist
                && isWorkerBlacklist == order.isWorkerBlacklist
                && TextUtils.equals(photourl, order.photourl)
                && TextUtils.equals(mobile, order.mobile)
                && paynum == order.paynum
                && paystate == order.paystate
                && paytype == order.paytype
                && paystaffid == order.paystaffid
                && TextUtils.equals(paystr, order.paystr)
                && expaynum == order.expaynum
                && expaystate == order.expaystate
                && expaystaffid == order.expaystaffid
                && TextUtils.equals(expaystr, order.expaystr)
                && profit == order.profit
                && TextUtils.equals(payphotoids, order.payphotoids)
                && TextUtils.equals(profitphotoids, order.profitphotoids);
    }

    /**
     * toString()
     * 重写toString方法
     */
    @Override
    public String toString() {
        // Prints identity, staffing, state and search fields only. Mobile, photourl, profit and
        // the pay and expay groups are absent, so two orders that print the same text can still be
        // unequal.
        return "Order{" +
                "orderid='" + orderid + '\'' +
                ", name='" + name + '\'' +
                ", idcardno='" + idcardno + '\'' +
                ", ooid=" + ooid +
                ", staffid=" + staffid +
                ", state=" + state +
                ", company='" + company + '\'' +
                ", price='" + price + '\'' +
                ", supplier='" + supplier + '\'' +
                ", channel='" + channel + '\'' +
                ", staff='" + staff + '\'' +
                ", day='" + day + '\'' +
                ", ctime='" + ctime + '\'' +
                ", statestr='" + statestr + '\'' +
                ", ctimestr='" + ctimestr + '\'' +
                ", searchstr='" + searchstr + '\'' +
                ", gender=" + gender +
                ", type=" + type +
                ", isBlacklist=" + isBlacklist +
                ", isWorkerBlacklist=" + isWorkerBlacklist +
                '}';
    }

    public String getChannel() {
        return channel;
    }

    public String getCompany() {
        return company;
    }

    public String getCtime() {
        return ctime;
    }

    public String getCtimestr() {
        return ctimestr;
    }

    public String getDay() {
        return day;
    }

    public double getExpaynum() {
        return expaynum;
    }

    public String getExpaystaff() {
        return expaystaff;
    }

    public int getExpaystaffid() {
        return expaystaffid;
    }

    public int getExpaystate() {
        return expaystate;
    }

    public String getExpaystr() {
        return expaystr;
    }

    public int getExpaytype() {
        return expaytype;
    }

    public int getGender() {
        return gender;
    }

    public String getIdcardno() {
        return idcardno;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    /**
     * getOOid and getOoid both read ooid, and setOOid and setOoid both write it, so a value set
     * through either setter shows through both getters.
     */
    public String getOOid() {
        return ooid;
    }

    public String getOoid() {
        return ooid;
    }

    public String getOrderid() {
        return orderid;
    }

    public List<Photo> getPayPhotoList() {
        // When the field is null, this creates and stores an empty ArrayList, so the call never
        // returns null and items added to the returned list stay on this order. A later
        // setPayPhotoList(null) restores the null, and the next call makes a fresh empty list.
        if (null == payPhotoList) {
            payPhotoList = new ArrayList<>();
        }
        return payPhotoList;
    }

    public double getPaynum() {
        return paynum;
    }

    public String getPayphotoids() {
        return payphotoids;
    }

    public String getPaystaff() {
        return paystaff;
    }

    public int getPaystaffid() {
        return paystaffid;
    }

    public int getPaystate() {
        return paystate;
    }

    public String getPaystr() {
        return paystr;
    }

    public int getPaytype() {
        return paytype;
    }

    public String getPhotourl() {
        return photourl;
    }

    public String getPrice() {
        return price;
    }

    public double getProfit() {
        return profit;
    }

    public List<Photo> getProfitPhotoList() {
        // Uses the same lazy creation as getPayPhotoList, applied to profitPhotoList.
        if (null == profitPhotoList) {
            profitPhotoList = new ArrayList<>();
        }
        return profitPhotoList;
    }

    public String getProfitphotoids() {
        return profitphotoids;
    }

    public String getSearchstr() {
        return searchstr;
    }

    public String getStaff() {
        return staff;
    }

    public int getStaffid() {
        return staffid;
    }

    public int getState() {
        return state;
    }

    public String getStatestr() {
        return statestr;
    }

    public String getSupplier() {
        return supplier;
    }

    public String getTimestr() {
        return timestr;
    }

    public int getType() {
        return type;
    }

    public String getTypestr() {
        return typestr;
    }

    /**
     * The field and this getter share the name isBlacklist, and setBlacklist writes that same
     * field.
     */
    public boolean isBlacklist() {
        return isBlacklist;
    }

    public boolean isWorkerBlacklist() {
        return isWorkerBlacklist;
    }

    public void setBlacklist(boolean isBlacklist) {
        this.isBlacklist = isBlacklist;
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

    public void setCtimestr(String ctimestr) {
        this.ctimestr = ctimestr;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setExpaynum(double expaynum) {
        this.expaynum = expaynum;
    }

    public void setExpaystaff(String expaystaff) {
        this.expaystaff = expaystaff;
    }

    public void setExpaystaffid(int expaystaffid) {
        this.expaystaffid = expaystaffid;
    }

    public void setExpaystate(int expaystate) {
        this.expaystate = expaystate;
    }

    public void setExpaystr(String expaystr) {
        this.expaystr = expaystr;
    }

    public void setExpaytype(int expaytype) {
        this.expaytype = expaytype;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIdcardno(String idcardno) {
        this.idcardno = idcardno;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOOid(String ooid) {
        this.ooid = ooid;
    }

    public void setOoid(String ooid) {
        this.ooid = ooid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPayPhotoList(List<Photo> payPhotoList) {
        // Stores the caller's list reference as it is, so later changes to that list show through
        // this order and through getPayPhotoList.
        this.payPhotoList = payPhotoList;
    }

    public void setPaynum(double paynum) {
        this.paynum = paynum;
    }

    public void setPayphotoids(String payphotoids) {
        this.payphotoids = payphotoids;
    }

    public void setPaystaff(String paystaff) {
        this.paystaff = paystaff;
    }

    public void setPaystaffid(int paystaffid) {
        this.paystaffid = paystaffid;
    }

    public void setPaystate(int paystate) {
        this.paystate = paystate;
    }

    public void setPaystr(String paystr) {
        this.paystr = paystr;
    }

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProfit(double profit) {
        this.profit = profit;
    }

    public void setProfitPhotoList(List<Photo> profitPhotoList) {
        this.profitPhotoList = profitPhotoList;
    }

    public void setProfitphotoids(String profitphotoids) {
        this.profitphotoids = profitphotoids;
    }

    public void setSearchstr(String searchstr) {
        this.searchstr = searchstr;
    }

    public void setStaff(String staff) {
        this.staff = staff;
    }

    public void setStaffid(int staffid) {
        this.staffid = staffid;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStatestr(String statestr) {
        this.statestr = statestr;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setTimestr(String timestr) {
        this.timestr = timestr;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypestr(String typestr) {
        this.typestr = typestr;
    }

    public void setWorkerBlacklist(boolean isWorkerBlacklist) {
        this.isWorkerBlacklist = isWorkerBlacklist;
    }
}
