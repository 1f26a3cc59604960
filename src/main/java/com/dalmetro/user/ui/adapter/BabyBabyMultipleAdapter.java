/*
 * Lists babies with a checkbox each. A row's checked state comes from sIsSelected when its
 * position has an entry, and otherwise from whether is_babymanagement equals 1. setNewData clears
 * the map first, so stale positions never carry over to new data.
 */
package com.dalmetro.user.ui.adapter;

import android.util.SparseBooleanArray;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmetro.user.libdev.network.bean.BabyManageListBean;
import com.rendanix.user.R;

import java.util.List;

/**
 * 宝宝管理列表：名称与是否纳入管理
 */
public class BabyBabyMultipleAdapter extends BaseQuickAdapter<BabyManageListBean.DataBean, BaseViewHolder> {

    /**
     * 各行的选中状态；未记录的行以 is_babymanagement 为准，新数据到来时清空
     */
    public SparseBooleanArray sIsSelected = new SparseBooleanArray();

    public BabyBabyMultipleAdapter(List<BabyManageListBean.DataBean> data) {
        super(R.layout.item_baby_multiple, data);
    }

    @Override
    public void setNewData(List<BabyManageListBean.DataBean> data) {
        sIsSelected.clear();
        super.setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder holder, BabyManageListBean.DataBean item) {
        holder.setText(R.id.tv_baby_name, item.name);
        CheckBox cbSelect = holder.getView(R.id.cb_baby_select);
        // Looks up the state by layout position with a fallback. For example, an unset position 2
        // with is_babymanagement 0 shows unchecked.
        cbSelect.setChecked(sIsSelected.get(holder.getLayoutPosition(), item.is_babymanagement == 1));
    }
}
