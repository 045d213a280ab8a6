package com.calbedor.vendor.model;

/**
 * Target type of JsonParser.parseAlipayOrderInfoModel. No code reads any of its values, so it maps
 * no keys.
 */
public class AlipayOrderInfoModel {
}
