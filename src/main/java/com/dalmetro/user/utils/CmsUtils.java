/*
 * Turns the home card response into the ordered list of home page items: a card item with
 * pregnancy stage and babies, a fixed menu item, and an archiving hospital item. With a null bean
 * only the menu is built, so the list is either [menu] or [card, menu, hospital].
 */
package com.dalmetro.user.utils;

import com.dalmetro.user.bean.IndexMultipleItemBean;
import com.dalmetro.user.network.bean.IndexCardBean;
import com.core.libcommon.utils.ResUtils;
import com.rendanix.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页数据：孕期/宝宝卡片、功能菜单、建档医院
 */
public class CmsUtils {

    /** 菜单名称与 CardJumpEventCms.cardJump 比较的字符串一一对应 */
    private static final int[] MENU_NAMES = {
            R.string.txt_online_registration, R.string.txt_online_consultant, R.string.txt_heakt_doc,
            R.string.txt_on_line_report, R.string.txt_birth_certificate, R.string.txt_id_card,
            R.string.txt_hsy, R.string.txt_create_doc, R.string.txt_la_report,
            R.string.txt_hj_report, R.string.txt_rt_report, R.string.txt_mom_bbs};

    /**
     * @param bean 首页卡片，为空时只有菜单
     */
    public static List<IndexMultipleItemBean> buildData(IndexCardBean bean) {
        List<IndexMultipleItemBean> list = new ArrayList<>();
        if (bean != null) {
            // The card goes in first so it sits above the menu.
            IndexMultipleItemBean card = new IndexMultipleItemBean(IndexMultipleItemBean.TYPE_CARD);
            card.mCardData = new IndexMultipleItemBean.CardData();
            card.mCardData.pregStageName = bean.preg_stage_name;
            card.mCardData.preg_stage = bean.preg_stage;
            // Always created, so the baby list is empty rather than null when baby_list is
            // missing.
            card.mCardData.mBabyLists = new ArrayList<>();
            if (bean.baby_list != null) {
                for (IndexCardBean.BabyBean baby : bean.baby_list) {
                    IndexMultipleItemBean.CardData.BabyList item = new IndexMultipleItemBean.CardData.BabyList();
                    item.babyId = baby.baby_id;
                    item.name = baby.name;
                    card.mCardData.mBabyLists.add(item);
                }
            }
            list.add(card);
        }

        IndexMultipleItemBean menu = new IndexMultipleItemBean(IndexMultipleItemBean.TYPE_MENU);
        menu.mMenuTabData = new IndexMultipleItemBean.MenuTabData();
        menu.mMenuTabData.mMenuData = new ArrayList<>();
        // Entries follow the MENU_NAMES order and are resolved from string resources to text at
        // build time.
        for (int name : MENU_NAMES) {
            IndexMultipleItemBean.MenuTabData.MenuData data = new IndexMultipleItemBean.MenuTabData.MenuData();
            data.mNaem = ResUtils.getString(name);
            menu.mMenuTabData.mMenuData.add(data);
        }
        list.add(menu);

        if (bean != null) {
            IndexMultipleItemBean hospital = new IndexMultipleItemBean(IndexMultipleItemBean.TYPE_HOSPITAL);
            hospital.mCreateTab = new IndexMultipleItemBean.CreateTab();
            // The hospital item is still added without archiving_hospital; its name then stays
            // unset.
            if (bean.archiving_hospital != null) {
                hospital.mCreateTab.hospitalName = bean.archiving_hospital.hospital_name;
            }
            list.add(hospital);
        }
        return list;
    }
}
