/*
 * Carries a ret value, a flat list of SearchResult hits and a list of SearchResultType groups.
 * Both list getters create and store an empty ArrayList when their field is null, so callers can
 * add to the returned list without a null check.
 */
package com.galvabex.rijie.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc   : 搜索结果列表
 */
public class SearchResultListRet {
    public int ret;
    public List<SearchResult> searchResultList;
    public List<SearchResultType> searchResultTypeList;

    public SearchResultListRet() {
    }

    public int getRet() {
        return ret;
    }

    public List<SearchResult> getSearchResultList() {
        if (null == searchResultList)
            searchResultList=new ArrayList<>();
        return searchResultList;
    }

    public List<SearchResultType> getSearchResultTypeList() {
        if (null == searchResultTypeList)
            searchResultTypeList=new ArrayList<>();
        return searchResultTypeList;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setSearchResultList(List<SearchResult> searchResultList) {
        this.searchResultList = searchResultList;
    }

    public void setSearchResultTypeList(List<SearchResultType> searchResultTypeList) {
        this.searchResultTypeList = searchResultTypeList;
    }
}
