package com.ejiupi2.common.rsbean;

import com.ejiupi2.common.rsbean.base.RSBase;

/**
 * Stand-in for the host's timed-offer (限时惠) detail reply.
 */
public class RSEventDetail extends RSBase {

    public EventDetail data;
}
