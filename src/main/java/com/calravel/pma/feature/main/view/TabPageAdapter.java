/*
 * Declares what a tab row needs: a tab count and, for each position, a title plus optional icon
 * urls for the selected and unselected states. TabPageIndicator reads only the count and the
 * titles.
 */
package com.calravel.pma.feature.main.view;

import androidx.annotation.Nullable;

/**
 * Data for a row of tabs: the count, each tab's title and its icon urls for the selected and the
 * unselected state.
 */
public interface TabPageAdapter {

    int getCount();

    CharSequence getPageTitle(int position);

    @Nullable
    String getActiveIcon(int position);

    @Nullable
    String getInactiveIcon(int position);
}
