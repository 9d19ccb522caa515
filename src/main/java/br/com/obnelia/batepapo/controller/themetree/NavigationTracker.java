/*
 * Keeps one fragment stack per tab key in a single process-wide instance. push puts a fragment at
 * the front of that tab's list and creates the list on first use. poll removes and returns the
 * front, so the most recently pushed fragment comes back first. getLast reads the oldest one
 * without removing it. An unknown or empty tab gives null.
 */
package br.com.obnelia.batepapo.controller.themetree;

import android.support.v4.app.Fragment;

import java.util.Hashtable;
import java.util.LinkedList;

public final class NavigationTracker {
	private static NavigationTracker sInstance = new NavigationTracker();
	private Hashtable<Integer, LinkedList<Fragment>> mNavigationLists = null;
	
	private NavigationTracker () {
		mNavigationLists = new Hashtable<Integer, LinkedList<Fragment>>();
	}
	
    public static NavigationTracker getInstance() {
        return sInstance;
    }

    public final void push(Integer tag, Fragment f) {
    	LinkedList<Fragment> navigationList = mNavigationLists.get(tag);
    	if (navigationList == null) {
    		navigationList = new LinkedList<Fragment>();
    		mNavigationLists.put(tag, navigationList);
    	}
    	navigationList.addFirst(f);
    }
    
    public final Fragment poll(Integer tab) {
    	LinkedList<Fragment> navigationList = mNavigationLists.get(tab);
    	
    	if (navigationList != null && navigationList.size() > 0) {
    		return navigationList.poll();
    	}
    	
    	return null;
    }
    
    public final Fragment getLast(Integer tab) {
    	LinkedList<Fragment> navigationList = mNavigationLists.get(tab);
    	
    	if (navigationList != null && navigationList.size() > 0) {
    		return navigationList.getLast();
    	}
    	
    	return null;
    }
    
   /**
    * Returns the stored list itself, so changes the caller makes show up in later poll and getLast
    * calls; a tab that was never pushed gives null.
    */
   public final LinkedList<Fragment> getList(Integer tab) {
	   return mNavigationLists.get(tab);
   }
}
