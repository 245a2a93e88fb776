package com.ejiupi2.productnew.model;

/**
 * Stand-in for the host's recommendation query payload: for what, and in which area.
 */
public class RecommendListBean {
    public int recommendTarget;
    public String specialAreaId;
}
