/*
 * Binds the three row types of the home list: the stage/baby card, a nested four-column menu grid,
 * and the hospital picker row. The constructor maps each type to its layout and registers the
 * child views whose clicks are forwarded. It also hooks into MainFragmentA's baby switch, so
 * previous and next shift mBabyIndex and rebind every row. The card shows the baby at mBabyIndex,
 * wrapped into the list's range.
 */
package com.dalmetro.user.ui.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmetro.user.bean.IndexMultipleItemBean;
import com.dalmetro.user.bean.IndexMultipleItemBean.CardData.BabyList;
import com.dalmetro.user.bean.IndexMultipleItemBean.MenuTabData.MenuData;
import com.dalmetro.user.ui.CardJumpEventCms;
import com.dalmetro.user.ui.fragment.MainFragmentA;
import com.core.libcommon.base.BaseActivity;
import com.core.libcommon.utils.StringUtils;
import com.rendanix.user.R;

import java.util.List;

/**
 * 首页列表：孕期/宝宝卡片、功能菜单（点击走 CardJumpEventCms.cardJump）、医院。
 * 子控件点击由 MainFragmentA 处理。
 */
public class IndexAdapter extends BaseMultiItemQuickAdapter<IndexMultipleItemBean, BaseViewHolder> {

    /**
     * 卡片上显示的宝宝下标，首页宝宝左右切换时改变
     */
    private int mBabyIndex;

    public IndexAdapter(List<IndexMultipleItemBean> data) {
        super(data);
        addItemType(IndexMultipleItemBean.TYPE_CARD, R.layout.item_index_card);
        addItemType(IndexMultipleItemBean.TYPE_MENU, R.layout.item_index_menu);
        addItemType(IndexMultipleItemBean.TYPE_HOSPITAL, R.layout.item_index_hospital);
        // Only these view ids raise child-click events. Handling them is left to whoever sets the
        // adapter's child click listener.
        addChildClickViewIds(R.id.ll_change_user_state, R.id.iv_pregnancy_previous, R.id.iv_pregnancy_next,
                R.id.ll_baby_previous, R.id.ll_baby_next, R.id.ll_baby_not_info_sync, R.id.tv_index_baby_manage_click,
                R.id.tv_recommend_hospital_title, R.id.tv_index_select_hospital);
        MainFragmentA.setBabySwitchCallBack(new MainFragmentA.BabySwitchCallBack() {
            @Override
            public void previous() {
                // mBabyIndex is not bounded here and may go negative or past the list size;
                // convert wraps it on every bind.
                mBabyIndex--;
                notifyDataSetChanged();
            }

            @Override
            public void onNext() {
                mBabyIndex++;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder holder, IndexMultipleItemBean item) {
        switch (item.getItemType()) {
            case IndexMultipleItemBean.TYPE_CARD:
                holder.setText(R.id.tv_index_stage_name, item.mCardData.pregStageName);
                List<BabyList> babyLists = item.mCardData.mBabyLists;
                // With no babies, ll_baby_not_info_sync is shown and the name is blank. With
                // babies, that view is gone and one name is shown.
                boolean noBaby = babyLists == null || babyLists.isEmpty();
                holder.setGone(R.id.ll_baby_not_info_sync, !noBaby)
                        .setText(R.id.tv_index_baby_info, noBaby ? "" : babyLists.get((mBabyIndex % babyLists.size() + babyLists.size()) % babyLists.size()).name);
                break;
            case IndexMultipleItemBean.TYPE_MENU:
                RecyclerView rvMenu = holder.getView(R.id.rv_index_menu);
                // A new grid layout manager and menu adapter are created every time this row is
                // bound.
                rvMenu.setLayoutManager(new GridLayoutManager(getContext(), 4));
                BaseQuickAdapter<MenuData, BaseViewHolder> menuAdapter =
                        new BaseQuickAdapter<MenuData, BaseViewHolder>(R.layout.item_index_menu_entry, item.mMenuTabData.mMenuData) {
                            @Override
                            protected void convert(BaseViewHolder menuHolder, MenuData menuData) {
                                menuHolder.setText(R.id.tv_index_menu_name, menuData.mNaem);
                            }
                        };
                menuAdapter.setOnItemClickListener((adapter, view, position) ->
                        CardJumpEventCms.cardJump(menuAdapter.getData().get(position), (BaseActivity) getContext()));
                rvMenu.setAdapter(menuAdapter);
                break;
            case IndexMultipleItemBean.TYPE_HOSPITAL:
                String hospitalName = item.mCreateTab.hospitalName;
                // A null or empty hospital name shows the 请选择医院 prompt instead.
                holder.setText(R.id.tv_index_select_hospital, StringUtils.isEmpty(hospitalName) ? "请选择医院" : hospitalName);
                break;
            default:
                break;
        }
    }
}
