/*
 * Lists mail template kinds, each pairing a numeric code from 1 to 11 with a display title;
 * several of the later constants share the same title.
 */
package com.elnotia.boxes.template.starter.service;

public enum TemplateType {
    //用户注册
    TEMPLATE01(1,"用户注册"),
    //密码找回
    TEMPLATE02(2,"密码找回"),
    //企业认证
    TEMPLATE03(3,"企业认证"),
    //职位通知
    TEMPLATE04(4,"职位通知"),
    //系统通知
    TEMPLATE05(5,"系统通知"),
    //测试文件
    TEMPLATE06(6,"测试文件"),
    //测试文件
    TEMPLATE07(7,"测试文件"),
    //测试文件
    TEMPLATE08(8,"测试文件"),
    //测试文件
    TEMPLATE09(9,"测试文件"),
    //测试文件
    TEMPLATE10(10,"测试文件"),
    //测试文件
    TEMPLATE11(11,"测试文件");

    private int value;

    private String title;

    public int getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    /**
     * No constant uses this constructor; it would leave value at 0 and title null.
     */
    TemplateType() {
    }

    TemplateType(int value, String title) {
        this.value = value;
        this.title = title;
    }}
