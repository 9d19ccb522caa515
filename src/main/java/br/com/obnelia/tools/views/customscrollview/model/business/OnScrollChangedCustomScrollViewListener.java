package br.com.obnelia.tools.views.customscrollview.model.business;

import br.com.obnelia.tools.views.customscrollview.view.CustomScrollView;

/**
 * Told each time a Custom Scroll View scrolls.
 */
public interface OnScrollChangedCustomScrollViewListener {

    void onScrollChanged(CustomScrollView scrollView, int scrollViewX, int scrollViewY, int oldX, int oldY);
}
