/*
 * Keeps one stack of fragments per tab key, shared through the static instance. push adds at the
 * head of the tab's list and creates the list on first use. poll removes from the head, so it
 * returns the most recently pushed fragment. getLast reads the tail, which is the earliest
 * fragment still held.
 */
package br.com.obnelia.batepapo.old.controller.themetree;

import androidx.fragment.app.Fragment;

import java.util.Hashtable;
import java.util.LinkedList;

public final class NavigationTracker {
    public static NavigationTracker sInstance = new NavigationTracker();
    public Hashtable<Integer, LinkedList<Fragment>> mNavigationLists = null;

    public NavigationTracker() {
        mNavigationLists = new Hashtable<Integer, LinkedList<Fragment>>();
    }

    public static NavigationTracker getInstance() {
        return sInstance;
    }

    /**
     * Returns null when the tab has no list or an empty one; nothing is removed.
     */
    public Fragment getLast(Integer listTab) {
        Fragment fragment = null;
        LinkedList<Fragment> list = mNavigationLists.get(listTab);
        if (list != null && list.size() > 0) {
            fragment = list.getLast();
        }
        return fragment;
    }

    /**
     * Null until the first push for that tab.
     */
    public LinkedList<Fragment> getList(Integer listTab) {
        return mNavigationLists.get(listTab);
    }

    public Fragment poll(Integer listTab) {
        Fragment fragment = null;
        LinkedList<Fragment> list = mNavigationLists.get(listTab);
        if (list != null && list.size() > 0) {
            fragment = list.poll();
        }
        return fragment;
    }

    public void push(Integer listTab, Fragment fragment) {
        LinkedList<Fragment> list = mNavigationLists.get(listTab);
        if (list == null) {
            list = new LinkedList<Fragment>();
            mNavigationLists.put(listTab, list);
        }
        list.addFirst(fragment);
    }
}
