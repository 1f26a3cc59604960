/*
 * Shows the details of one app message. The title bar first gets a category name chosen from the
 * typeId extra, then the presenter fetches the message using the msgId of the list bean passed in
 * the intent. responseObtainSystemInfoListResult replaces the title with the message's own title
 * and fills the sender, time, content and optional link text. A failed response closes the screen.
 */
package com.dalmetro.user.ui.activity;

import android.content.Intent;
import android.widget.TextView;

import com.dalmetro.user.libdev.base.BaseMvpFastActivity;
import com.dalmetro.user.libdev.ui.widget.TitleImageMaxViewBar;
import com.dalmetro.user.mvp.contract.IObtainSystemInfoListContract;
import com.dalmetro.user.mvp.presenter.ObtainSystemInfoListPresenter;
import com.dalmetro.user.network.bean.AppMessageListBean;
import com.dalmetro.user.network.bean.MessageDetailsBean;
import com.core.libcommon.utils.StringUtils;
import com.rendanix.user.R;

public class AppSystemDetailsActivity extends BaseMvpFastActivity<IObtainSystemInfoListContract.View, ObtainSystemInfoListPresenter> implements IObtainSystemInfoListContract.View {


    /**
     * Kept as a field because the response handler later replaces the category title with the
     * message's own title.
     */
    private TitleImageMaxViewBar titleImageMaxViewBar;

    private TextView mTvTypeType;
    private TextView mTvTypeTimes;
    private TextView mTvTypeContent;

    private TextView mTvUrl;

    @Override
    protected void initView() {
        titleImageMaxViewBar = findViewById(R.id.tv_max_title_type_parent);
        titleImageMaxViewBar.setTitleColor("#333333");
        //设置返回点击
        titleImageMaxViewBar.setOnBackClick(backView -> finish());
        //解析数据
        parseIntent(titleImageMaxViewBar);

        mTvTypeType = findViewById(R.id.tv_type_type);
        mTvTypeTimes = findViewById(R.id.tv_type_times);
        mTvTypeContent = findViewById(R.id.tv_type_content);
        mTvUrl = findViewById(R.id.tv_url);
    }


    private void parseIntent(TitleImageMaxViewBar titleImageMaxViewBar) {
        Intent mIntent = getIntent();
        // The "bean" extra is the tapped list item, and only its msgId is used; a null bean makes
        // the request line below throw inside the try.
        AppMessageListBean.DataBean dataBean = (AppMessageListBean.DataBean) mIntent.getSerializableExtra("bean");
        try {
            String typeId = mIntent.getStringExtra("typeId");
            // typeId must be a numeric string: 1 to 6 each pick a category title, and any other
            // number keeps the layout's title. A null or non-numeric typeId throws, and the catch
            // below ends the method without sending the request.
            switch (Integer.parseInt(typeId)) {
                case 1:
                    titleImageMaxViewBar.setTitle("系统消息");
                    break;
                case 2:
                    titleImageMaxViewBar.setTitle("预约消息");
                    break;
                case 3:
                    titleImageMaxViewBar.setTitle("报告提醒");
                    break;
                case 4:
                    titleImageMaxViewBar.setTitle("咨询消息回复");
                    break;
                case 5:
                    titleImageMaxViewBar.setTitle("疫苗提醒");
                    break;
                case 6:
                    titleImageMaxViewBar.setTitle("产检提醒");
                    break;
                default:
                    break;
            }
            // Loading is shown just before the request; responseObtainSystemInfoListResult hides
            // it on both outcomes.
            showLoading();
            // Both ids travel as strings: msgId is converted with String.valueOf, and typeId is
            // passed exactly as it came in the intent.
            mPresenter.requestObtainSystemInfoList(String.valueOf(dataBean.msgId), typeId);
        } catch (Exception e) {
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_obtain_system_info_list;
    }

    @Override
    protected ObtainSystemInfoListPresenter createPresenter() {
        return new ObtainSystemInfoListPresenter();
    }

    @Override
    public void responseObtainSystemInfoListResult(boolean isResult, MessageDetailsBean bean) {
        hideLoading();
        if (isResult) {
            titleImageMaxViewBar.setTitle(bean.megTitle);
            mTvTypeType.setText(bean.pushPerson);
            mTvTypeTimes.setText(bean.Expiration);
            mTvTypeContent.setText(bean.msgContont);
            // The link text is replaced only when PushUrl is non-empty, so an empty or absent link
            // leaves the view's existing text.
            if (!StringUtils.isEmpty(bean.PushUrl)) {
                mTvUrl.setText(bean.PushUrl);
            }
        } else {
            // On failure the screen closes instead of showing empty fields.
            finish();
        }
    }
}
