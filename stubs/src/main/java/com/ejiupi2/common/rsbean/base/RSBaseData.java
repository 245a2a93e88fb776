package com.ejiupi2.common.rsbean.base;

/**
 * Stand-in for the host's reply that carries one data object.
 */
public class RSBaseData<T> extends RSBase {

    public T data;
}
