package com.zenbefen.android.factory.bean;

/**
 * An advertisement as ADJsonUtil reads it from an answer's "ad" block.
 */
public class AdBaseBean {
}
