/*
 * Knowledge-circle home tab, whose address comes from OpenApiUserUrls.getBuildDocDetails when the
 * view is created.
 */
package com.dalmetro.user.ui.fragment.mom;

import com.dalmetro.user.libdev.constant.OpenApiUserUrls;

/**
 * 知识圈：首页
 */
public class FragmentMotherKnowledgeA extends BaseMotherKnowledgeFragment {

    @Override
    protected String getUrl() {
        return OpenApiUserUrls.getBuildDocDetails();
    }
}
