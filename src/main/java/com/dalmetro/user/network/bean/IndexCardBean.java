/*
 * JSON model for the home-page card: a numeric pregnancy stage with its display name, a completion
 * flag, the hospital where the record is kept, and a list of babies by id and name.
 */
package com.dalmetro.user.network.bean;

import java.util.List;

/**
 * 首页卡片：孕期阶段、建档医院、宝宝列表
 */
public class IndexCardBean {
    public int preg_stage;
    public String preg_stage_name;
    /** 预产期已完结 */
    public boolean expected_date_complete;
    public ArchivingHospital archiving_hospital;
    public List<BabyBean> baby_list;

    public static class ArchivingHospital {
        public String hospital_id;
        public String hospital_name;
    }

    public static class BabyBean {
        public String baby_id;
        public String name;
    }
}
