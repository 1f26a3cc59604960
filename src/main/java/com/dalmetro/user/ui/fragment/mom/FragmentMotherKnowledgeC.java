/*
 * Parenting-record tab. Its address is built from the personage id, which is read from
 * UserPreference each time the view is created.
 */
package com.dalmetro.user.ui.fragment.mom;

import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.sp.UserPreference;

/**
 * 知识圈：育儿档案
 */
public class FragmentMotherKnowledgeC extends BaseMotherKnowledgeFragment {

    @Override
    protected String getUrl() {
        return OpenApiUserUrls.getParentingRecord(UserPreference.getInstance().getPersonageId());
    }
}
