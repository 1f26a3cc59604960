/*
 * Binds hospital rows, putting the name on the title line and the address on the subtitle line of
 * item_screen_list. OnlineConsultantActivity's doctor list uses the same layout.
 */
package com.dalmetro.user.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmetro.user.network.bean.HospitalListBean;
import com.rendanix.user.R;

import java.util.List;

/**
 * 医院列表：名称与地址
 */
public class SelectHospitalAdapter extends BaseQuickAdapter<HospitalListBean.DataBean, BaseViewHolder> {

    public SelectHospitalAdapter(List<HospitalListBean.DataBean> data) {
        super(R.layout.item_screen_list, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, HospitalListBean.DataBean item) {
        holder.setText(R.id.tv_item_title, item.hospitalName).setText(R.id.tv_item_sub, item.address);
    }
}
