/*
 * JSON model in which both times stay unparsed strings; nothing here converts them to dates.
 */
package com.dalmetro.user.network.bean;

/**
 * 最近一次咨询：报告时间与截止时间（yyyy-MM-dd HH:mm:ss）
 */
public class ObtainLastChatBean {
    public String report_date;
    public String end_time;
}
