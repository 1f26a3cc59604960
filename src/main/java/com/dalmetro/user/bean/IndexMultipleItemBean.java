/*
 * List item for the home page multi-type adapter. getItemType returns the value fixed in the
 * constructor, which the adapter uses to pick a layout, and the payload field matching that type
 * carries the data.
 */
package com.dalmetro.user.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 首页列表条目：孕期/宝宝卡片、功能菜单、医院
 */
public class IndexMultipleItemBean implements MultiItemEntity {
    public static final int TYPE_CARD = 1;
    public static final int TYPE_MENU = 2;
    public static final int TYPE_HOSPITAL = 3;

    private final int mItemType;
    public CardData mCardData;
    public MenuTabData mMenuTabData;
    public CreateTab mCreateTab;

    /**
     * Any int is accepted; nothing checks it against TYPE_CARD, TYPE_MENU or TYPE_HOSPITAL, and
     * all payload fields start null.
     */
    public IndexMultipleItemBean(int itemType) {
        mItemType = itemType;
    }

    @Override
    public int getItemType() {
        return mItemType;
    }

    public static class CardData {
        public String pregStageName;
        /**
         * The raw stage number, kept beside its display name pregStageName.
         */
        public int preg_stage;
        public List<BabyList> mBabyLists;

        public static class BabyList {
            public String babyId;
            public String name;
        }
    }

    public static class MenuTabData {
        public List<MenuData> mMenuData;

        public static class MenuData {
            /** 菜单名称，CardJumpEventCms.cardJump 按它跳转 */
            public String mNaem;
        }
    }

    public static class CreateTab {
        public String hospitalName;
    }
}
