package br.com.obnelia.batepapo.view.components.singleclick;

import android.view.MotionEvent;
import android.view.View;

/**
 * Elemento que gerencia cliques do mesmo botão (view)
 */
public class SingleClickTouchListener implements View.OnTouchListener {

	/**
	 * Flag indicadora de view clicada
	 */
	private boolean mOneViewClicked = false;
	/**
	 * Referência de último campo clicado
	 */
	private Object mClickedView = null;


	/**
	 * When one instance is shared by several views, only the first view pressed gets the gesture.
	 * Touches on the others are consumed until that view is released or the gesture is cancelled.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {

		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				if (!mOneViewClicked) {
					mClickedView = view;
					mOneViewClicked = true;
					return false;
				} else {
					return true; //outra view já está sendo touched
				}
				
			case MotionEvent.ACTION_UP:
				if(mClickedView == view) {
					mOneViewClicked = false;
					return false;
				}
				return true;
				
			case MotionEvent.ACTION_CANCEL:
				mClickedView = null;
				mOneViewClicked = false;
				break;
				
			default:
				break;
		}

		return false;
	}
}
