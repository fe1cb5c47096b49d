/*
 * Answers getGroupList by passing the groups held by the GroupEventHelper singleton straight to
 * the view given at construction, on the calling thread.
 */
package com.lordefen.ohhongmu.chat.view.presenter;

import com.lordefen.ohhongmu.chat.view.iview.IGroupView;
import com.hyphenate.easeui.utils.GroupEventHelper;

public class GroupPresenterIMPL implements IGroupPresenter {

    private IGroupView groupView;

    public GroupPresenterIMPL(IGroupView groupView) {
        this.groupView = groupView;
    }

    @Override
    public void getGroupList() {
        groupView.onLoadGroupSuccess(GroupEventHelper.getInstance().getGroups());
    }
}
