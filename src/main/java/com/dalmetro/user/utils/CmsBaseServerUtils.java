/*
 * Builds home page items by delegating straight to CmsUtils.buildData, so both return the same
 * list.
 */
package com.dalmetro.user.utils;

import com.dalmetro.user.bean.IndexMultipleItemBean;
import com.dalmetro.user.network.bean.IndexCardBean;

import java.util.List;

/**
 * 首页基础服务数据，与 CmsUtils 相同
 */
public class CmsBaseServerUtils {

    public static List<IndexMultipleItemBean> buildData(IndexCardBean bean) {
        return CmsUtils.buildData(bean);
    }
}
