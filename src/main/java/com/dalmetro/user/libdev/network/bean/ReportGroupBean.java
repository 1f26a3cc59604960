/*
 * Reports grouped by visit, where each group holds the patient identifiers, the report date and
 * that visit's reports. Groups and reports are Serializable, so OutpatientActivity can pass a
 * whole group as an extra.
 */
package com.dalmetro.user.libdev.network.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 报告分组（按就诊）
 */
public class ReportGroupBean {
    public List<ListsBean> Lists;

    public static class ListsBean implements Serializable {
        public String idcard;
        public String report_date;
        public String patient_number;
        public String card_No;
        public List<ReportListBean> report_list;

        public static class ReportListBean implements Serializable {
            public String recordId;
            public String report_url;
            public String report_name;
        }
    }
}
