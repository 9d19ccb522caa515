package br.com.obnelia.batepapo.view.captcha;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.utils.UtilsActionBar;
import br.com.obnelia.batepapo.view.ActionBarPhoneBaseActivity;

/**
 * Screen to show captcha.
 */
public class CaptchaActivity extends ActionBarPhoneBaseActivity implements ViewTreeObserver.OnPreDrawListener {

	/**
	 * Root view.
	 */
	private View mRootView = null;

	/**
	 * Current root height.
	 */
	private int mCurrentRootHeight = -1;

	/**
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_captcha);

		this.mRootView = findViewById(R.id.captcha_activity_container);
		this.mRootView.getViewTreeObserver().addOnPreDrawListener(this);

		// Sets the whole title
		UtilsActionBar.setTitle(getString(R.string.captcha_title), this);
		// Enables Up navigation
		enableUpNavigation(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false leaves this screen without an options menu.
		return false;
	}

	@Override
	public int getImageResId() {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.com.obnelia.batepapo.view.ActionBarBaseActivity#hasBadge()
	 */
	@Override
	public boolean hasBadge() {
		return false;
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see android.view.ViewTreeObserver.OnPreDrawListener#onPreDraw()
	 */
	@Override
	public boolean onPreDraw() {

		// Without a root view, this draw pass is cancelled.
		if (this.mRootView == null) {
			return false;
		}

		boolean ret = false;

		// If the current root height is -1, sets its current values
		if (this.mCurrentRootHeight < 0) {

			// A height of 0 means the root hasn't been laid out yet, so the -1 value stays until a
			// real height arrives.
			if (this.mRootView.getHeight() != 0) {

				this.mCurrentRootHeight = this.mRootView.getHeight();
			}

			// Otherwise, compares with the last captured height
		} else {

			// If root height got smaller than the last captured one, requests a new layout
			if (this.mRootView.getHeight() < this.mCurrentRootHeight) {

				ret = true;
				this.mRootView.requestLayout();
				this.mCurrentRootHeight = this.mRootView.getHeight();

				// If root height got bigger than the last captured one, requests a new layout
			} else if (this.mRootView.getHeight() > this.mCurrentRootHeight) {

				ret = true;
				this.mRootView.requestLayout();
				this.mCurrentRootHeight = this.mRootView.getHeight();
			}
		}

		// Returns false, cancelling this draw, only in the pass where the height changed and a new
		// layout was requested. Unchanged heights draw normally.
		return !ret;
	}

	/**
	 * Called when back button is pressed.
	 */
	@Override
	public void onBackPressed() {
		// super finishes the activity, and the transition must follow the finish immediately to
		// apply to this exit.
		super.onBackPressed();
		// Start slide animation
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
