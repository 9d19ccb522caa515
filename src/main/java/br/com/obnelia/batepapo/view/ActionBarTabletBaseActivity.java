/*
 * Tablet activities show search results inside an in-window popup instead of a new activity. A
 * search builds a SearchFragment and hands it to stackPopupFragment, which shows the popup on the
 * first push and replaces the current fragment on later pushes. Each pushed fragment is recorded
 * in NavigationTracker under the popup container id. popupBackPressed walks that record back, or
 * dismisses the popup at its root. Dismissing hides the popup, shows the search item again and
 * removes every tracked fragment. The popup view is looked up in onStart, so the popup methods
 * change nothing on screen before then.
 */
package br.com.obnelia.batepapo.view;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.controller.themetree.NavigationTracker;
import br.com.obnelia.batepapo.model.business.search.SearchType;
import br.com.obnelia.batepapo.old.view.search.SearchFragment;
import br.com.obnelia.batepapo.old.view.search.SearchOptionsPopup;
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity;

import java.util.LinkedList;

/**
 * action bar para Tablet com suporte a pilha de popup fragment
 * 
 *
 */
public class ActionBarTabletBaseActivity extends ActionBarBaseActivity {
	
	private static String TAG = ActionBarTabletBaseActivity.class.getSimpleName();

	/* **********************************************************************************************
	 * 												Atributos
	 ***********************************************************************************************/
	private View mPopupBackgroundView = null;

	/**
	 * This callback is shared by both search view listeners and exposed through
	 * getStartSearchCallback. The search key and the type ordinal go into the fragment arguments.
	 */
	private StartSearchCallback mStartSearchCallback = new StartSearchCallback(){

		@Override
		public void startSearch(final SearchType searchType, final String searchKey) {

			// revisar!!!
			final SearchFragment searchFragment = new SearchFragment();
			final Bundle bundle = new Bundle();
			bundle.putInt("br.com.obnelia.batepapo.EXTRA_SEARCH_TYPE", searchType.ordinal());
			bundle.putString("br.com.obnelia.batepapo.EXTRA_SEARCH_KEY", searchKey);
			
			searchFragment.setArguments(bundle);
			// The search action view is collapsed and the options popup is closed before the
			// results are pushed. Either one may be absent, hence the null checks.
			final MenuItem searchItem = getSearchItem();
			if (searchItem != null) {
				MenuItemCompat.collapseActionView(searchItem);
			}
			final SearchOptionsPopup searchOptionsPopup = getSearchOptionsPopup();
			if (searchOptionsPopup != null) {
				searchOptionsPopup.dismiss();
			}
			stackPopupFragment(searchFragment);
		}
	};

	/**
	 * Tapping the popup background dismisses the popup and clears its fragment stack.
	 */
	private View.OnClickListener mPopupCloseListener = new View.OnClickListener() {
		@Override
		public void onClick(final android.view.View v) {
			dismissPopup();
		}
	};


	/* **********************************************************************************************
	 * 												Ciclo de vida
	 ***********************************************************************************************/

	@Override
	public void onStart() {
		super.onStart();

		// The layout must contain popup_view. Until this runs, stackPopupFragment does nothing and
		// the show and hide helpers have no view to change.
		mPopupBackgroundView = findViewById(R.id.popup_view);
		mPopupBackgroundView.setOnClickListener(mPopupCloseListener);
	}

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);

        getSearchView().setOnQueryTextListener(getSearchOptionsPopup().generateOnQueryTextListener(
                getSearchView(), mStartSearchCallback));

        getSearchView().setOnQueryTextFocusChangeListener(getSearchOptionsPopup().generateOnFocusChangeListener(
                getSearchView(), mStartSearchCallback));

        return true;
    }
	
	

	/* **********************************************************************************************
	 * Metodos publicos
	 ***********************************************************************************************/
	public StartSearchCallback getStartSearchCallback(){
		return mStartSearchCallback;
	}

	
	
	@Override
	public boolean hasBadge() {
		return false;
	}
	
	@Override
	public int getImageResId() {
		return 0;
	}
	
	
	/**
	 * insere fragmento na pilha de navegação do popup.
	 * @param fragment
	 */
	protected void stackPopupFragment(final Fragment fragment) {
		
		final FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		

	    try {
	    	if((mPopupBackgroundView != null) && 
					(fragment != null) && 
					(fragmentManager != null) && 
					(fragmentTransaction != null)) {
		        // On the first push the popup is hidden, so it is shown and the fragment is added
		        // without animation. On later pushes the new fragment slides in, replacing the one
		        // on screen.
		        if (mPopupBackgroundView.getVisibility() != View.VISIBLE) {
		        	showPopup();
		            fragmentTransaction.add(R.id.popup_view_container, fragment);
		        } else {
		        	fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		            fragmentTransaction.replace(R.id.popup_view_container, fragment);
		        }
		 
		        // Committed allowing state loss, so a transaction after the activity state is
		        // saved still shows the fragment in the popup that showPopup() made visible.
		        fragmentTransaction.commitAllowingStateLoss();
	        
	        		// The fragment is recorded only after the commit is requested, so back
	        		// navigation can restore it. If the transaction throws IllegalStateException,
	        		// nothing is recorded and the error is ignored.
	        		NavigationTracker.getInstance().push(R.id.popup_view_container, fragment);
	    	}
	    } catch (final IllegalStateException e) {
			e.getMessage();
	    }
	}

	

	
	/**
	 * mostra popup, escondendo o item de busca.
	 */
	protected void showPopup() {
		// Posting through runOnUiThread lets this be called from any thread. The search item is
		// hidden while the popup is up, and dismissPopup shows it again.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if (mPopupBackgroundView != null) {
					final MenuItem searchItem = getSearchItem();
					if(searchItem != null){
						searchItem.setVisible(false);
					}
					mPopupBackgroundView.setVisibility(View.VISIBLE);

				}
			}
		});
	}
	
	public void popupBackPressed() {
		// Below the root, the tracker's current entry is polled, and the fragment it then reports
		// as last replaces the container with the reverse slide. At the root, or when no list
		// exists, the popup is dismissed instead.
		if (!isInPopupRoot()) {
			NavigationTracker.getInstance().poll(R.id.popup_view_container);
			final Fragment fragment = NavigationTracker.getInstance().getLast(R.id.popup_view_container);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
		    fragmentTransaction.replace(R.id.popup_view_container, fragment);
			// This is a plain commit, so it must run before the activity saves its state;
			// otherwise the fragment manager throws IllegalStateException.
			fragmentTransaction.commit();
		} else {
			dismissPopup();
		}
	}

	/**
	 * Esconde popup
	 */
	private void dismissPopup(){
		runOnUiThread(new Runnable(){
			
			
			
			@Override
			public void run() {
				if (mPopupBackgroundView != null) {
					final MenuItem searchItem = getSearchItem();
					if(searchItem != null){
						searchItem.setVisible(true);
					}
					mPopupBackgroundView.setVisibility(View.GONE);

				}
			}
		});
		

		// resetNavigation runs at once on the calling thread, while the visibility change may be
		// posted to the UI thread. The fragments can therefore be removed before the popup is
		// hidden.
		resetNavigation();
		
		
	}
	
	/**
	 * remove pilha de fragment atual, sem alterar visibilidade do popup
	 */
	private void resetNavigation() {
		LinkedList<Fragment> list = NavigationTracker.getInstance().getList(R.id.popup_view_container);
		if(list != null && list.size() > 0){
			try {
				// All tracked fragments are removed in a single transaction. The tracked list is
				// then cleared whether or not the commit succeeded.
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				for(Fragment fragment : list){
					fragmentTransaction.remove(fragment);
				}
				fragmentTransaction.commitAllowingStateLoss();
			} catch (final IllegalStateException e) {
				e.getMessage();
		    }
			
			list.clear();
		}
	}

	/**
	 * verifica se o popup está no primeiro nível da pilha.
	 */
	private boolean isInPopupRoot(){
		LinkedList<Fragment> list = NavigationTracker.getInstance().getList(R.id.popup_view_container);
		// A missing list counts as the root, so pressing back on a popup that never had a push
		// dismisses it.
		return  (list == null) || (list.size() == 1);
	}
	
	protected boolean hasPopupStack() {
		LinkedList<Fragment> list = NavigationTracker.getInstance().getList(R.id.popup_view_container);
		// This is true once any fragment has been pushed and not yet cleared by a dismissal.
		return  (list != null) && (list.size() > 0);
	}


	
}
