/*
 * Holds one staff record: ids for the staff member and its rijie, a username, a mobile number, a
 * photo id and URL, a state code, a creator flag and two time strings. equals and hashCode cover
 * the same eight fields, so Staff objects behave consistently as set members and map keys, and
 * ctime, ctimestr and photourl never affect equality.
 */
package com.galvabex.rijie.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Objects;

/**
 * Desc   : 工作人员相关实体类
 */
public class Staff implements Serializable {

    public String staffid;     //工作人员ID
    public String rijieid;     //日结ID
    public String username;    //员工姓名
    public String mobile;      //员工手机号
    public String ctime;       //创建时间
    public int photoid;
    public String photourl;
    public int state;
    public boolean creator;
    public String searchstr;
    public String ctimestr;

    public Staff() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // An exact class check, so a subclass instance never equals a Staff.
        if (obj == null || obj.getClass() != Staff.class)
            return false;
        Staff staff = (Staff) obj;
        // Compares strings null-safely, so two staff with null ids and names but the same other
        // fields are equal. Because searchstr takes part, the same person with a different search
        // string counts as a different object.
        return TextUtils.equals(staffid, staff.staffid)
                && TextUtils.equals(rijieid, staff.rijieid)
                && TextUtils.equals(username, staff.username)
                && TextUtils.equals(mobile, staff.mobile)
                && state == staff.state
                && photoid == staff.photoid
                && TextUtils.equals(searchstr, staff.searchstr)
                && creator == staff.creator;
    }

    @Override
    public int hashCode() {
        // Uses the same eight fields as equals, so equal objects always share a hash; for example,
        // two all-default Staff objects are equal and hash alike.
        return Objects.hash(staffid, rijieid, username, mobile, state, photoid, searchstr, creator);
    }


    /**
     * toString()
     * 重写toString方法
     */
    @Override
    public String toString() {
        // Prints only the ids, username, mobile, ctime and photourl. state, creator, photoid and
        // searchstr are left out, so two unequal Staff objects can print the same text.
        return "Staff{" +
                "staffid='" + staffid + '\'' +
                ", rijieid='" + rijieid + '\'' +
                ", username='" + username + '\'' +
                ", mobile='" + mobile + '\'' +
                ", ctime='" + ctime + '\'' +
                ", photourl='" + photourl + '\'' +
                '}';
    }

    public String getCtime() {
        return ctime;
    }

    public String getCtimestr() {
        return ctimestr;
    }

    public String getMobile() {
        return mobile;
    }

    public int getPhotoid() {
        return photoid;
    }

    public String getPhotourl() {
        return photourl;
    }

    public String getRijieid() {
        return rijieid;
    }

    public String getSearchstr() {
        return searchstr;
    }

    public String getStaffid() {
        return staffid;
    }

    public int getState() {
        return state;
    }

    public String getUsername() {
        return username;
    }

    public boolean isCreator() {
        return creator;
    }

    public void setCreator(boolean creator) {
        this.creator = creator;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setCtimestr(String ctimestr) {
        this.ctimestr = ctimestr;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPhotoid(int photoid) {
        this.photoid = photoid;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public void setRijieid(String rijieid) {
        this.rijieid = rijieid;
    }

    public void setSearchstr(String searchstr) {
        this.searchstr = searchstr;
    }

    public void setStaffid(String staffid) {
        this.staffid = staffid;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
