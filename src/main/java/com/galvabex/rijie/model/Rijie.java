/*
 * Holds one rijie record: a name, a picture, a contact number, a staffid, a vipdate string, staff
 * counts, a state code with its display text, a creation time, and logo and certificate photos,
 * each kept as an int id plus a URL. There is no equals or hashCode, so two instances are equal
 * only when they are the same object, and list or HashSet lookups go by identity.
 */
package com.galvabex.rijie.model;

import java.io.Serializable;

/**
 * Desc   : 人才日结相关实体类
 */
public class Rijie implements Serializable {

    public String rijieid;     //日结ID
    public String name;        //日结名字
    public String pic;         //日结图片
    public String mobile;      //联系电话
    /**
     * Kept as a String, as in Staff, whereas Order stores staffid as an int, so matching across
     * those types needs a conversion.
     */
    public String staffid;
    public String vipdate;
    /**
     * staffnum and maxnum are stored as given. No setter compares them, so any bound between the
     * two must be kept by callers.
     */
    public int staffnum;       //员工数量
    public int maxnum;         //员工最大数量
    public int state;          //状态
    public String ctime;
    /**
     * logophotoid and certphotoid are ints, unlike Photo.photoid, which is a String. The matching
     * URLs are separate fields, and nothing here keeps each id in step with its URL.
     */
    public int logophotoid;
    public int certphotoid;
    public String logophotourl;
    public String certphotourl;
    public String statestr;

    public Rijie() {
    }

    /**
     * toString()
     * 重写toString方法
     */
    @Override
    public String toString() {
        // Prints every field except statestr, and wraps state in quotes even though it is an int.
        return "Rijie{" +
                "rijieid='" + rijieid + '\'' +
                ", name='" + name + '\'' +
                ", pic='" + pic + '\'' +
                ", mobile='" + mobile + '\'' +
                ", staffid=" + staffid +
                ", vipdate='" + vipdate + '\'' +
                ", staffnum=" + staffnum +
                ", maxnum=" + maxnum +
                ", state='" + state + '\'' +
                ", ctime='" + ctime + '\'' +
                ", logophotoid=" + logophotoid +
                ", certphotoid=" + certphotoid +
                ", logophotourl='" + logophotourl + '\'' +
                ", certphotourl='" + certphotourl + '\'' +
                '}';
    }

    public int getCertphotoid() {
        return certphotoid;
    }

    public String getCertphotourl() {
        return certphotourl;
    }

    public String getCtime() {
        return ctime;
    }

    public int getLogophotoid() {
        return logophotoid;
    }

    public String getLogophotourl() {
        return logophotourl;
    }

    public int getMaxnum() {
        return maxnum;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getRijieid() {
        return rijieid;
    }

    public String getStaffid() {
        return staffid;
    }

    public int getStaffnum() {
        return staffnum;
    }

    public int getState() {
        return state;
    }

    public String getStatestr() {
        return statestr;
    }

    public String getVipdate() {
        return vipdate;
    }

    public void setCertphotoid(int certphotoid) {
        this.certphotoid = certphotoid;
    }

    public void setCertphotourl(String certphotourl) {
        this.certphotourl = certphotourl;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setLogophotoid(int logophotoid) {
        this.logophotoid = logophotoid;
    }

    public void setLogophotourl(String logophotourl) {
        this.logophotourl = logophotourl;
    }

    public void setMaxnum(int maxnum) {
        this.maxnum = maxnum;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setRijieid(String rijieid) {
        this.rijieid = rijieid;
    }

    public void setStaffid(String staffid) {
        this.staffid = staffid;
    }

    public void setStaffnum(int staffnum) {
        this.staffnum = staffnum;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStatestr(String statestr) {
        this.statestr = statestr;
    }

    public void setVipdate(String vipdate) {
        this.vipdate = vipdate;
    }
}
