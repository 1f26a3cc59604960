/*
 * Knowledge-circle article tab, which loads the fixed OpenApiUserUrls.HTML_KNOWLEDGE_CIRCLE
 * address.
 */
package com.dalmetro.user.ui.fragment.mom;

import com.dalmetro.user.libdev.constant.OpenApiUserUrls;

/**
 * 知识圈：知识圈文章
 */
public class FragmentMotherKnowledgeB extends BaseMotherKnowledgeFragment {

    @Override
    protected String getUrl() {
        return OpenApiUserUrls.HTML_KNOWLEDGE_CIRCLE;
    }
}
