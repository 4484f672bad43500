package com.quamevo.hyyunadmin.admin.beans;

/**
 * 采集器及其逆变器（AppApplication 中的列表）
 */
public class CollectorInfoList {
}
