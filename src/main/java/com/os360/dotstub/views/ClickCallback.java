package com.os360.dotstub.views;

import com.os360.dotstub.ui.RecommendationOperatorDialog.RecommendationOperatorDialogClickLisener;

/**
 * Answer of the recommendation operator dialog: the index of the item chosen, 0 to 2 in the order
 * of the dialog's items.
 */
public interface ClickCallback extends RecommendationOperatorDialogClickLisener {
    void checkedChanged(int index, boolean checked);

    void checked(int which);

    @Override
    default void onClickFirst() {
        checked(0);
    }

    @Override
    default void onClickSecond() {
        checked(1);
    }

    @Override
    default void onClickThird() {
        checked(2);
    }
}
