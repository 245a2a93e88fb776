package com.ejiupi2.common.rsbean;

import java.io.Serializable;

/**
 * Stand-in for the host's search-screen input, passed to the search route as JSON.
 */
public class SearchProductsDatas implements Serializable {

    public String searchKey;
    public String categoryId;
    public String specialAreaId;

    public static class Builder {
        private final SearchProductsDatas datas = new SearchProductsDatas();

        public Builder mSearchKey(String searchKey) {
            datas.searchKey = searchKey;
            return this;
        }

        public Builder mCategoryId(String categoryId) {
            datas.categoryId = categoryId;
            return this;
        }

        public Builder specialAreaId(String specialAreaId) {
            datas.specialAreaId = specialAreaId;
            return this;
        }

        public SearchProductsDatas build() {
            return datas;
        }
    }
}
