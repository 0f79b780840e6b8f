/*
 * Holds one OOData row as public fields: date, type, typestr, num and numstr, plus the ints num1,
 * num2, num3, failnum and moneynum. Each field has a getter and a setter, and the class adds an
 * equals method.
 */
package com.galvabex.rijie.model;

import android.text.TextUtils;

import java.io.Serializable;

public class OOData implements Serializable {
    public String date;
    public int type;
    public String typestr;
    public int num;
    public String numstr;
    public int num1;
    public int num2;
    public int num3;
    public int failnum;
    public int moneynum;

    public String getDate() {
        return date;
    }

    public int getFailnum() {
        return failnum;
    }

    public int getMoneynum() {
        return moneynum;
    }

    public int getNum() {
        return num;
    }

    public int getNum1() {
        return num1;
    }

    public int getNum2() {
        return num2;
    }

    public int getNum3() {
        return num3;
    }

    public String getNumstr() {
        return numstr;
    }

    public int getType() {
        return type;
    }

    public String getTypestr() {
        return typestr;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFailnum(int failnum) {
        this.failnum = failnum;
    }

    public void setMoneynum(int moneynum) {
        this.moneynum = moneynum;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setNum1(int num1) {
        this.num1 = num1;
    }

    public void setNum2(int num2) {
        this.num2 = num2;
    }

    public void setNum3(int num3) {
        this.num3 = num3;
    }

    public void setNumstr(String numstr) {
        this.numstr = numstr;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypestr(String typestr) {
        this.typestr = typestr;
    }

    /**
     * Compares date, type, typestr, num, numstr, failnum and moneynum. num1, num2 and num3 are not
     * compared, so two rows that differ only in those are equal; for example, rows with num 5 and
     * num1 1, and num 5 and num1 9, compare equal. Strings use TextUtils.equals, so two null dates
     * match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // The getClass test rejects null and any other type, including subclasses of OOData.
        if (o == null || getClass() != o.getClass())
            return false;
        OOData ooData = (OOData) o;
        return TextUtils.equals(date, ooData.date) &&
                type == ooData.type &&
                TextUtils.equals(typestr, ooData.typestr) &&
                num == ooData.num &&
                TextUtils.equals(numstr, ooData.numstr) &&
                failnum == ooData.failnum &&
                moneynum == ooData.moneynum;
    }
}
