/*
 * Upload response that carries the id given to the stored file.
 */
package com.dalmetro.user.libdev.network.bean;

/**
 * 上传文件返回的文件 id
 */
public class UpFileBean {
    public String file_id;
}
