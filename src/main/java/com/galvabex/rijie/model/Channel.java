/*
 * Holds one Channel record as public string fields with accessors, and supplies equals, hashCode
 * and toString. Equality and hashing share one field list, but toString prints a different set, so
 * the text form cannot be used to tell two channels apart.
 */
package com.galvabex.rijie.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Objects;

public class Channel implements Serializable {
    /**
     * The fields are public, so code may set them directly instead of through the setters, with
     * the same effect.
     */
    public String channelid;
    public String rijieid;
    public String name;
    public String memo;
    public String tags;
    public String type;
    public String contact;
    public String mobile;
    public String email;
    public String finname;
    public String finmobile;
    public String ctime;
	/**
	 * Takes part in equals and hashCode but is left out of toString.
	 */
	public String searchstr;

	public String getChannelid() {
        return channelid;
    }

    public String getContact() {
        return contact;
    }

    public String getCtime() {
        return ctime;
    }

    public String getEmail() {
        return email;
    }

    public String getFinmobile() {
        return finmobile;
    }

    public String getFinname() {
        return finname;
    }

    public String getMemo() {
        return memo;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getRijieid() {
        return rijieid;
    }

    public String getTags() {
        return tags;
    }

    public String getType() {
        return type;
    }

	public void setSearchstr(String searchstr) {
		this.searchstr = searchstr;
	}

	public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFinmobile(String finmobile) {
        this.finmobile = finmobile;
    }

    public void setFinname(String finname) {
        this.finname = finname;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRijieid(String rijieid) {
        this.rijieid = rijieid;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setType(String type) {
        this.type = type;
    }

	public String getSearchstr() {
		return searchstr;
	}

	/**
	 * Compares eleven string fields with TextUtils.equals, where two nulls match and null never
	 * matches a non-null value. memo and ctime are not compared, so records that differ only in
	 * those count as equal.
	 */
	@Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Channel channel = (Channel) o;
        return TextUtils.equals(channelid, channel.channelid) &&
                TextUtils.equals(rijieid, channel.rijieid) &&
                TextUtils.equals(name, channel.name) &&
                TextUtils.equals(type, channel.type) &&
                TextUtils.equals(tags, channel.tags) &&
                TextUtils.equals(contact, channel.contact) &&
                TextUtils.equals(email, channel.email) &&
                TextUtils.equals(mobile, channel.mobile) &&
                TextUtils.equals(finname, channel.finname) &&
                TextUtils.equals(finmobile, channel.finmobile) &&
                TextUtils.equals(searchstr, channel.searchstr);
    }

    /**
     * Hashes the same eleven fields as equals, in the same order, so equal channels hash alike.
     * Changing any of these fields on a Channel already held in a HashSet, or used as a HashMap
     * key, puts it out of reach of lookups.
     */
    @Override
    public int hashCode() {
        return Objects.hash(channelid, rijieid, name, type, tags, contact, email, mobile, finname, finmobile, searchstr);
    }

    /**
     * Includes memo and ctime, which equals skips, and omits searchstr, which equals uses. A null
     * field prints as the text null between the quotes.
     */
    @Override
    public String toString() {
        return "Channel{" +
                "channelid='" + channelid + '\'' +
                ", rijieid='" + rijieid + '\'' +
                ", name='" + name + '\'' +
                ", memo='" + memo + '\'' +
                ", tags='" + tags + '\'' +
                ", type='" + type + '\'' +
                ", contact='" + contact + '\'' +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                ", finname='" + finname + '\'' +
                ", finmobile='" + finmobile + '\'' +
                ", ctime='" + ctime + '\'' +
                '}';
    }
}
