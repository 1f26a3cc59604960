/*
 * Mother-record tab, whose address comes from OpenApiUserUrls.getBuildDoc when the base fragment
 * creates its view.
 */
package com.dalmetro.user.ui.fragment.mom;

import com.dalmetro.user.libdev.constant.OpenApiUserUrls;

/**
 * 知识圈：妈妈档案
 */
public class FragmentMotherKnowledgeD extends BaseMotherKnowledgeFragment {

    @Override
    protected String getUrl() {
        return OpenApiUserUrls.getBuildDoc();
    }
}
