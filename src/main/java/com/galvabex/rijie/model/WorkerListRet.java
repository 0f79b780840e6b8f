package com.galvabex.rijie.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc   : 工人列表返回结果
 */
public class WorkerListRet {
    public int ret;
    public List<Worker> workerList;

    public WorkerListRet() {
    }

    public int getRet() {
        return ret;
    }

    /**
     * A missing list is replaced by an empty one, so callers can addAll without a null check.
     */
    public List<Worker> getWorkerList() {
        if (null == workerList)
            workerList = new ArrayList<>();
        return workerList;
    }
}
