/*
 * Holds one Blacklist entry as public fields with matching accessors, and defines equality over a
 * subset of them so entries can be compared or kept in hash-based collections.
 */
package com.galvabex.rijie.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Objects;

public class Blacklist implements Serializable {
    public String name;
    public String idcardno;
    public int num;
    public String reason;
    public String ctime;
    public String company;

	/**
	 * Has a setter and getter but takes no part in equals or hashCode.
	 */
	public String realidcardno;

    public String getCompany() {
        return company;
    }

    public String getCtime() {
        return ctime;
    }

    public String getIdcardno() {
        return idcardno;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public String getReason() {
        return reason;
    }

	public void setRealidcardno(String realidcardno) {
		this.realidcardno = realidcardno;
	}

	public void setCompany(String company) {
        this.company = company;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setIdcardno(String idcardno) {
        this.idcardno = idcardno;
    }

    public void setName(String name) {
        this.name = name;
    }

	public String getRealidcardno() {
		return realidcardno;
	}

	public void setNum(int num) {
        this.num = num;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Compares idcardno, name, num, reason and company, and ignores ctime and realidcardno.
     * TextUtils.equals counts two null strings as equal, so an entry with a null name matches
     * another with a null name.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Blacklist blacklist = (Blacklist) o;
        return TextUtils.equals(idcardno, blacklist.idcardno) &&
                TextUtils.equals(name, blacklist.name) &&
                num == blacklist.num &&
                TextUtils.equals(reason, blacklist.reason) &&
                TextUtils.equals(company, blacklist.company);
    }

    /**
     * Hashes the same five fields that equals compares, so entries that are equal under equals
     * always get the same hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(idcardno, name, num, reason, company);
    }
}
