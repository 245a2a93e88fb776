package com.ejiupi2.common.rsbean;

import java.io.Serializable;

/**
 * Stand-in for the host's banner bean of a shop's carousel.
 */
public class BannerVO implements Serializable {

    public String bannerId;
    public String title;
    public String imgUrl;
    /** ApiConstants.BannerType.type. */
    public int bannerType;
    public String targetId;
    public String targetParam;
    public String skipUrl;
    public String skipSpecialAreaId;
    /** ApiConstants.PromotionType.type for 活动 banners. */
    public int promotionType;
}
