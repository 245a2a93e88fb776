package com.ejiupi2.common.rqbean;

/**
 * Stand-in for the host's shelf query payload: the area whose shelf is asked for.
 */
public class MyShelfDetailsVO {
    public Long specialAreaId;
}
