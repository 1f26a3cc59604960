/*
 * Plain entity whose id is a boxed Long, so null can mean not yet inserted; SensitiveWordDao
 * writes the new row id back after insert.
 */
package com.dalmetro.user.libdev.db.bean;

/**
 * 敏感词实体（greenDAO），自增 id
 */
public class SensitiveWord {
    public Long id;
    public String keyWord;

    public SensitiveWord() {
    }

    public SensitiveWord(Long id, String keyWord) {
        this.id = id;
        this.keyWord = keyWord;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
