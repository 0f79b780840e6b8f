package com.galvabex.rijie.model;

import java.io.Serializable;

/**
 * Desc   : 工人实体类 (workerInfo / workerList items; passed as the intent extra "worker")
 */
public class Worker implements Serializable {
    public String name;        //姓名
    public String idcardno;    //身份证号码
    public IDCardInfo idcardInfo;  //身份证信息

    public Worker() {
    }

    public String getName() {
        return name;
    }

    public String getIdcardno() {
        return idcardno;
    }

    public IDCardInfo getIdcardInfo() {
        return idcardInfo;
    }
}
