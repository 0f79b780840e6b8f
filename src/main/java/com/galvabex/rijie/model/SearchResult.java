/*
 * Represents one search hit with an id, a name, a numeric type and its display text, a tip, an
 * icon URL and two int ids, concernid and workerid. hashCode uses exactly the fields that equals
 * compares, so hash-based sets and maps follow the same rule as equals.
 */
package com.galvabex.rijie.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Objects;

/**
 * Desc   : 搜索结果
 */
public class SearchResult implements Serializable {

    public String id;
    public String name;
    public int type;
    public String typestr;
    public String tip;
    public String iconurl;
    public int concernid;
    public int workerid;

    public SearchResult() {
    }

    /**
     * 重写equals方法，判断两个类内容是否相等
     * Equality uses id, type, name, tip and iconurl only. Results that differ only in typestr,
     * concernid or workerid count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // An exact class match, so a subclass instance never equals a SearchResult.
        if (obj == null || obj.getClass() != SearchResult.class)
            return false;
        SearchResult sr = (SearchResult) obj;
        return TextUtils.equals(id, sr.id)
                && type == sr.type
                && TextUtils.equals(name, sr.name)
                && TextUtils.equals(tip, sr.tip)
                && TextUtils.equals(iconurl, sr.iconurl);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal hits share a hash. Changing
        // one of those fields after the object is put in a HashSet changes its hash, and the set
        // can then fail to find it.
        return Objects.hash(id, type, name, tip, iconurl);
    }

    public int getConcernid() {
        return concernid;
    }

    public String getIconurl() {
        return iconurl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTip() {
        return tip;
    }

    public int getType() {
        return type;
    }

    public String getTypestr() {
        return typestr;
    }

    public int getWorkerid() {
        return workerid;
    }

    public void setConcernid(int concernid) {
        this.concernid = concernid;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypestr(String typestr) {
        this.typestr = typestr;
    }

    public void setWorkerid(int workerid) {
        this.workerid = workerid;
    }
}
