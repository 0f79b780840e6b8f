/*
 * Holds the fields read from one identity card, plus a photo URL and a photo id, with accessors.
 * Identity is defined by card number and photo id alone, so the same card number with two
 * different photoid values gives two distinct entries in a HashSet.
 */
package com.galvabex.rijie.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Objects;

public class IDCardInfo implements Serializable {
    /**
     * 姓名
     */
    public String name;
    /**
     * 性别
     */
    public String gender;
    /**
     * 民族
     */
    public String nation;
    /**
     * 生日
     */
    public String birthday;
    /**
     * 住址
     */
    public String address;
    /**
     * 身份证号码
     */
    public String idcardno;
    /**
     * 签发机关
     */
    public String issuingorgan;
    /**
     * 证件有效期
     */
    public String validtime;
    /**
     * 照片url
     */
    public String photourl;
	/**
	 * 拍照图片id
	 */
	public int photoid;

	public String getAddress() {
        return address;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public String getIdcardno() {
        return idcardno;
    }

    public String getIssuingorgan() {
        return issuingorgan;
    }

    public String getName() {
        return name;
    }

    public String getNation() {
        return nation;
    }

	/**
	 * The field is an int, so an object never given a photo id reads 0 here.
	 */
	public int getPhotoid() {
		return photoid;
	}

	public String getPhotourl() {
        return photourl;
    }

    public String getValidtime() {
        return validtime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIdcardno(String idcardno) {
        this.idcardno = idcardno;
    }

    public void setIssuingorgan(String issuingorgan) {
        this.issuingorgan = issuingorgan;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

	public void setPhotoid(int photoid) {
		this.photoid = photoid;
	}

	public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public void setValidtime(String validtime) {
        this.validtime = validtime;
    }

    /**
     * Only idcardno and photoid are compared. Name, address and the other text fields may differ
     * between equal objects, so a change to only those fields is not seen by equals.
     * TextUtils.equals treats two null card numbers as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        IDCardInfo idCardInfo = (IDCardInfo) o;
        return TextUtils.equals(idcardno, idCardInfo.idcardno) &&
		        photoid == idCardInfo.photoid;
    }

    /**
     * Uses the same two fields as equals. For example, two objects with idcardno null and photoid
     * 0 are equal and hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(idcardno, photoid);
    }

    /**
     * Prints every text field, starting with idcardno, but leaves out photoid, so two objects that
     * differ under equals can print the same text.
     */
    @Override
    public String toString() {
        return "IDCardInfo{" +
                "idcardno='" + idcardno + '\'' +
                ", name='" + name + '\'' +
                ", gender='" + gender + '\'' +
                ", nation='" + nation + '\'' +
                ", birthday='" + birthday + '\'' +
                ", address='" + address + '\'' +
                ", issuingorgan='" + issuingorgan + '\'' +
                ", validtime='" + validtime + '\'' +
                ", photourl='" + photourl + '\'' +
                '}';
    }
}
