/*
 * Plain entity with public fields and bean accessors. The no-arg constructor leaves code and name
 * null, and CityDbDao stores code in the text primary key column.
 */
package com.dalmetro.user.libdev.db.bean;

/**
 * 城市表实体（greenDAO），以 code 为主键，重复插入即替换
 */
public class CityDb {
    public String code;
    public String name;

    public CityDb() {
    }

    public CityDb(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
