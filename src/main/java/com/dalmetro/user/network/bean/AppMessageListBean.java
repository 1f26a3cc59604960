/*
 * JSON model for the message list. Each entry is Serializable, so a single message can be put into
 * an Intent or Bundle.
 */
package com.dalmetro.user.network.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 消息列表
 */
public class AppMessageListBean {
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String msgId;
        public String title;
        public String content;
        public String time;
        public String typeId;
    }
}
