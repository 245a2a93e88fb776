package com.ejiupi2.common.rsbean.base;

/**
 * Stand-in for the host's base of every reply: success flag and message.
 */
public class RSBase {

    public boolean success;
    public String desc;

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "RSBase{success=" + success + ", desc='" + desc + "'}";
    }
}
