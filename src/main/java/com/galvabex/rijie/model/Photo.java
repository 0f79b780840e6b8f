/*
 * Describes one photo by id, size, two time strings, a title and two URLs. Identity rests on the
 * photo id alone: equals and hashCode both use only photoid, so a HashSet treats two Photo objects
 * with the same id as one, whatever their size or URLs.
 */
package com.galvabex.rijie.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Objects;

/**
 * Desc   : 照片相关实体类，照片ID匹配是唯一标识符
 */
public class Photo implements Serializable {

    public String photoid;  // 照片ID
    public int width;
    public int height;
    public String ctime;
    public String mtime;
    public String title;
    public String photourl;
    public String photourl2;

    public Photo() {
    }

    /**
     * equals()
     * 重写equals方法，判断两个类内容是否相等
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // An exact class check, so a subclass instance never equals a Photo.
        if (obj == null || obj.getClass() != Photo.class) return false;
        Photo photo = (Photo) obj;
        // TextUtils.equals is null-safe, so two photos that both have a null id are equal.
        return TextUtils.equals(photoid, photo.photoid);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing photoid alone. Objects.hash(id) gives 31 + id.hashCode(), or
        // 31 for a null id, so equal photos always share a hash.
        return Objects.hash(photoid);
    }

    /**
     * toString()
     * 重写toString方法
     */
    @Override
    public String toString() {
        // Prints every field, wrapping width and height in quotes the same way as the string
        // fields.
        return "Photo{" +
                "photoid='" + photoid + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", ctime='" + ctime + '\'' +
                ", mtime='" + mtime + '\'' +
                ", title='" + title + '\'' +
                ", photourl='" + photourl + '\'' +
                ", photourl2='" + photourl2 + '\'' +
                '}';
    }

    public String getCtime() {
        return ctime;
    }

    public int getHeight() {
        return height;
    }

    public String getMtime() {
        return mtime;
    }

    public String getPhotoid() {
        return photoid;
    }

    public String getPhotourl() {
        return photourl;
    }

    public String getPhotourl2() {
        return photourl2;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public void setPhotoid(String photoid) {
        this.photoid = photoid;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public void setPhotourl2(String photourl2) {
        this.photourl2 = photourl2;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
