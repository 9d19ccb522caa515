// Stand-in for com.chauthai.swipereveallayout.ViewBinderHelper (swipe-reveal-layout, not served by the registry): keeps each row's open state by key across view recycling.
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ViewBinderHelper {

    private final Set<String> mOpenKeys = new HashSet<>();
    private final Map<String, SwipeRevealLayout> mLayouts = new HashMap<>();
    private boolean mOpenOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        mOpenOnlyOne = openOnlyOne;
    }

    /** Shows the layout in the state its key had; the layout now stands for that key. */
    public void bind(final SwipeRevealLayout layout, final String key) {
        mLayouts.values().remove(layout);
        mLayouts.put(key, layout);
        layout.setOpen(mOpenKeys.contains(key), false);
        layout.setOnOpenChangeListener(new SwipeRevealLayout.OnOpenChangeListener() {
            @Override
            public void onOpenChanged(SwipeRevealLayout changed, boolean open) {
                if (open) {
                    if (mOpenOnlyOne) {
                        for (String other : new HashSet<>(mOpenKeys)) {
                            closeLayout(other);
                        }
                    }
                    mOpenKeys.add(key);
                } else {
                    mOpenKeys.remove(key);
                }
            }
        });
    }

    public void openLayout(String key) {
        SwipeRevealLayout layout = mLayouts.get(key);
        if (layout != null) {
            layout.open(true);
        } else {
            mOpenKeys.add(key);
        }
    }

    public void closeLayout(String key) {
        mOpenKeys.remove(key);
        SwipeRevealLayout layout = mLayouts.get(key);
        if (layout != null) {
            layout.close(true);
        }
    }
}
