/*
 * Serializable JSON model of a doctor profile, so an instance can be passed between screens in an
 * Intent; the field names match the server keys exactly.
 */
package com.dalmetro.user.network.bean;

import java.io.Serializable;

/**
 * 医生详情
 */
public class DoctorInfo implements Serializable {
    public String DoctorId;
    public String IMAccid;
    public String DoctorName;
    public String DoctorType;
    public String DoctorHead;
    public String DoctorProject;
    public String DoctorExperience;
}
