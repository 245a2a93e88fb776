package com.ejiupi2.common.rqbean;

import java.util.List;

/**
 * Stand-in for the host's product search payload: the filters the backend applies to the list.
 */
public class SearchProductListReq {
    public String specialAreaId;
    public String firstCategoryId;
    public String categoryGroupId;
    public List<String> categoryIds;
    public List<String> brandIds;
    public String shopId;
    public Integer[] searchModes;
    public Integer searchSource;
    public boolean seeBizUserShelf;
    public boolean isAscending;
    public int sort;

    /** Sale modes a search can be limited to. */
    public enum SaleModel {
        酒批配送(6);

        public final int model;

        SaleModel(int model) {
            this.model = model;
        }
    }

    /** Where a search comes from. */
    public enum SearchSource {
        产品搜索(1), 类目今日优惠(2);

        public final int source;

        SearchSource(int source) {
            this.source = source;
        }
    }
}
