package com.galvabex.rijie.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Desc   : 按类型分组的搜索结果
 */
public class SearchResultType {

    public int type;
    public String typestr;
    public List<SearchResult> list;

    public SearchResultType() {
    }

    /**
     * equals()
     * 重写equals方法，判断两个类内容是否相等
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || obj.getClass() != SearchResultType.class)
            return false;
        SearchResultType srt = (SearchResultType) obj;
        // Lists are equal when they hold equal elements in the same order, judged by
        // SearchResult.equals; two unset lists are equal. typestr is ignored.
        return type == srt.type && Objects.equals(list, srt.list);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, list);
    }

    public List<SearchResult> getList() {
        // A missing list is replaced by an empty one stored here, so this never returns null and
        // additions persist.
        if (null == list)
            list=new ArrayList<>();
        return list;
    }

    public int getType() {
        return type;
    }

    public String getTypestr() {
        return typestr;
    }

    public void setList(List<SearchResult> list) {
        this.list = list;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypestr(String typestr) {
        this.typestr = typestr;
    }
}
