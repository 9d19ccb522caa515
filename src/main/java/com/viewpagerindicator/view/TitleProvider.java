package com.viewpagerindicator.view;

/**
 * Implemented by the pager adapter of a TabPageIndicator: the title and the badge count (a number
 * as text, "0" or null for none) of each page.
 */
public interface TitleProvider {

    String getTitle(int position);

    String getBadge(int position);
}
