package br.com.obnelia.batepapo.view.captcha;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import br.com.obnelia.batepapo.CaptchaAudioPlayerException;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.BaseBean;
import br.com.obnelia.batepapo.bean.ErrorMessage;
import br.com.obnelia.batepapo.bean.room.IRoomUserValidationInfo;
import br.com.obnelia.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.batepapo.controller.ImageLoader;
import br.com.obnelia.batepapo.controller.captcha.AudioPlayer;
import br.com.obnelia.batepapo.model.business.metrics.tracks.ae;
import br.com.obnelia.batepapo.utils.Utils;
import br.com.obnelia.batepapo.view.ActionBarBaseActivity;
import br.com.obnelia.batepapo.view.animations.ScrollAnimation;
import br.com.obnelia.batepapo.view.components.uolbutton.UOLButton;
import br.com.obnelia.batepapo.view.security.SecurityBaseFragment;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

import java.util.HashMap;

/**
 * Fragment with captcha layout.
 */
public class CaptchaFragment extends SecurityBaseFragment implements ViewTreeObserver.OnPreDrawListener {

	/**
	 * Count down interval.
	 */
	private static final long COUNT_DOWN_INTERVAL = 1000L;

	/**
	 * Scroll Animation duration.
	 */
	private static final int SCROLL_ANIMATION_DURATION = 300;

	/**
	 * Captcha token return from server.
	 */
	private String mCaptchaToken;

	/**
	 * Captcha image container.
	 */
	private View mCaptchaContainer;

	/**
	 * Container progress image.
	 */
	private FrameLayout mCaptchaProgressContainer;

	/**
	 * Captcha instructions.
	 */
	private CustomTextView mCaptchaInstructionsTextView;

	/**
	 * Captcha edit texts.
	 */
	private EditText mCaptchaEditText;

	/**
	 * Captcha image.
	 */
	private ImageView mCaptchaImage;

	/**
	 * Audio button.
	 */
	private UOLButton mAudioButton;

	/**
	 * Audio loading progress.
	 */
	private View mAudioLoadingProgressView;

	/**
	 * Root view.
	 */
	private View mRootView;

	/**
	 * Current root height.
	 */
	private int mCurrentRootHeight;

	/**
	 * Initial padding of container.
	 */
	private int mInitialContainerPadddingTop;

	/**
	 * Container of timeout.
	 */
	private View mTimeoutContainer;

	/**
	 * Image loader.
	 */
	private ImageLoader mImageLoader;

	/**
	 * Captcha bitmap.
	 */
	private Bitmap mCaptchaBitmap;

	/**
	 * Program the countdown timer to show a timeout image if the image isn't downloaded
	 */
	private CountDownTimeout mCountDownTimeout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 marks both values as not yet captured. onPreDraw fills them once the root has a
		// height.
		this.mCurrentRootHeight = -1;
		this.mInitialContainerPadddingTop = -1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_captcha, container, false);

		((UOLButton) rootView.findViewById(R.id.captcha_enter_button)).setOnClickListener(new JoinClickListener());
		this.mAudioButton = (UOLButton) rootView.findViewById(R.id.captcha_listen_button);
		this.mAudioButton.setOnClickListener(new CaptchaAudioClickListener());

		this.mRootView = rootView.findViewById(R.id.captcha_root_view);
		this.mRootView.getViewTreeObserver().addOnPreDrawListener(this);

		this.mCaptchaInstructionsTextView = (CustomTextView) rootView.findViewById(R.id.captcha_instructions_textview);
		this.mCaptchaEditText = (EditText) rootView.findViewById(R.id.captcha_edittext);

		this.mCaptchaImage = (ImageView) rootView.findViewById(R.id.captcha_imageview);

		this.mCaptchaContainer = rootView.findViewById(R.id.captcha_container);
		this.mCaptchaProgressContainer = (FrameLayout) rootView.findViewById(R.id.captcha_loading);
		this.mTimeoutContainer = rootView.findViewById(R.id.captcha_timeout);
		this.mAudioLoadingProgressView = rootView.findViewById(R.id.progress_button);

		// Initialize change image button
		((UOLButton) rootView.findViewById(R.id.captcha_change_image_button))
				.setOnClickListener(new ChangeImageClickListener());
		// Initialize reload button
		((UOLButton) rootView.findViewById(R.id.timeout_reload_button)).setOnClickListener(new ReloadClickListener());

		return rootView;
	}


	@Override
	public void onResume() {
		super.onResume();
		// Reuses the saved captcha image if there is one, otherwise loads a new captcha
		if (this.mCaptchaBitmap == null) {
			// The kept image is shown once and the field is cleared, so a later resume without a
			// new save fetches a new captcha.
			loadCaptchaToken();
		} else {
			mCaptchaImage.setImageBitmap(mCaptchaBitmap);
			mCaptchaBitmap = null;
		}

	}

	@Override
	public void onStop() {
		// Detaching the listener keeps a late result from touching the views after stop. The timer
		// is cancelled so the timeout view isn't shown while stopped.
		if (this.mImageLoader != null) {
			this.mImageLoader.cancel(true);
			this.mImageLoader.setListener(null);
		}

		if (this.mCountDownTimeout != null) {
			this.mCountDownTimeout.cancel();
		}
		AudioPlayer.getInstance().releasePlayer();
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		if (this.mRootView != null) {
			// The listener refers to this fragment, so it is removed together with the view.
			this.mRootView.getViewTreeObserver().removeOnPreDrawListener(this);
		}
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Save bitmap before orientation changes
		this.mCaptchaBitmap = null;
		// Only a BitmapDrawable is kept. Any other drawable leaves the field null, so the next
		// onResume loads a new captcha.
		Drawable drawable = mCaptchaImage.getDrawable();
		if (drawable != null && drawable instanceof BitmapDrawable) {
			this.mCaptchaBitmap = Bitmap.createBitmap(((BitmapDrawable) drawable).getBitmap());
		}

	}

	/**
	 * (non-Javadoc)
	 *
	 * @see android.view.ViewTreeObserver.OnPreDrawListener#onPreDraw()
	 */
	@Override
	public boolean onPreDraw() {

		// Returning false cancels this draw pass while the views are missing.
		if (CaptchaFragment.this.mRootView == null || CaptchaFragment.this.mCaptchaInstructionsTextView == null) {
			return false;
		}

		boolean resizeStarted = false;

		// If the current root height is -1...
		if (CaptchaFragment.this.mCurrentRootHeight < 0) {

			// Once the root view has a height, captures the initial values
			if (CaptchaFragment.this.mRootView.getHeight() != 0) {

				CaptchaFragment.this.mCurrentRootHeight = CaptchaFragment.this.mRootView.getHeight();
				CaptchaFragment.this.mInitialContainerPadddingTop = CaptchaFragment.this.mCaptchaContainer.getPaddingTop();
			}

			// Otherwise, compares with the last captured height
		} else {

			int scrollDeltaY = 0;
			ScrollAnimation.ScrollDirection scrollDirection = null;

			// If current root height is smaller than the last captured one, scrolls the container up
			if (CaptchaFragment.this.mRootView.getHeight() < CaptchaFragment.this.mCurrentRootHeight) {

				// If container space wasn't deleted before...
				if (CaptchaFragment.this.mCaptchaContainer.getPaddingTop() == CaptchaFragment.this.mInitialContainerPadddingTop) {

					resizeStarted = true;
					scrollDeltaY = CaptchaFragment.this.mCaptchaInstructionsTextView.getHeight();
					scrollDirection = ScrollAnimation.ScrollDirection.UP;
				}

				// If current root height is bigger than the last captured one, scrolls the container down
			} else if (CaptchaFragment.this.mRootView.getHeight() > CaptchaFragment.this.mCurrentRootHeight) {

				// If container space wasn't restored before...
				if (CaptchaFragment.this.mCaptchaContainer.getPaddingTop() < CaptchaFragment.this.mInitialContainerPadddingTop) {

					resizeStarted = true;
					scrollDeltaY = CaptchaFragment.this.mCaptchaInstructionsTextView.getHeight();
					scrollDirection = ScrollAnimation.ScrollDirection.DOWN;
				}
			}

			// Starts the animation if needed
			if (resizeStarted) {

				startScrollAnimation(scrollDeltaY, scrollDirection);
			}
		}

		// Always true, so this listener never cancels a draw.
		return true;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * br.com.obnelia.batepapo.view.security.SecurityBaseFragment#processError(br.com.obnelia.batepapo.bean.ErrorMessage)
	 */
	@Override
	public void processError(ErrorMessage errorMessage) {

		Integer errorCode = errorMessage.getErrorCode();
		// Every error code falls to default: a general dialog whose button reloads the captcha
		// through ErrorDialogListener.
		switch (String.valueOf(errorCode)) {

			default:

				showErrorDialog(errorMessage.getErrorDescription(), getActivity().getResources().getString(R.string.confirm_button),
						new ErrorDialogListener(), ErrorAction.GENERAL);
				break;
		}
	}

	/**
	 * Reloads the captcha after an error.
	 */
	private void errorAction() {
		loadCaptchaToken();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.com.obnelia.batepapo.view.security.SecurityBaseFragment#dialogBackPressed()
	 */
	@Override
	public void dialogBackPressed() {
		// Dismissing the error dialog with back reloads the captcha, the same as its button.
		errorAction();
	}

	@Override
	public void sendMetrics() {
		// Send track status successfully
		UOLMetricsTrackerManager.getInstance().sendTrack(new ae());
	}

	/**
	 * Start resize animation.
	 */
	private void startScrollAnimation(final int scrollDeltaY, final ScrollAnimation.ScrollDirection scrollDirection) {

		// The container scrolls by scrollDeltaY over SCROLL_ANIMATION_DURATION, which is 300 ms.
		ScrollAnimation scrollAnimation = new ScrollAnimation(CaptchaFragment.this.mCaptchaContainer, scrollDeltaY,
				scrollDirection);
		scrollAnimation.setDuration(SCROLL_ANIMATION_DURATION);
		scrollAnimation.setAnimationListener(new ResizeAnimationListener());
		// The listener is removed while the animation runs, so the frames it causes can't start
		// another scroll. ResizeAnimationListener adds it back when the animation ends.
		CaptchaFragment.this.mRootView.getViewTreeObserver().removeOnPreDrawListener(CaptchaFragment.this);
		CaptchaFragment.this.mCaptchaContainer.startAnimation(scrollAnimation);
	}

	/**
	 * Start a request to load captcha token.
	 */
	private void loadCaptchaToken() {

		if (this.mCountDownTimeout == null) {
			// The timer is created once and reused. Cancel followed by start restarts it from the
			// full timeout, so each request gets the whole time before the timeout view appears.
			mCountDownTimeout = new CountDownTimeout(Utils.getTimeout(), COUNT_DOWN_INTERVAL);
		} else {
			mCountDownTimeout.cancel();
		}

		this.mCountDownTimeout.start();

		super.loadCaptchaToken(new LoadCaptchaImageListener());
		// Releasing the player drops audio buffered for the previous token, so the audio button
		// fetches the new one.
		AudioPlayer.getInstance().releasePlayer();
	}

	/**
	 * Shows audio loading progress and hides audio button.
	 */
	private void showAudioLoadingProgress() {
		this.mAudioButton.setVisibility(View.GONE);
		this.mAudioLoadingProgressView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides audio loading progress and shows audio button.
	 */
	private void hideAudioLoadingProgress() {
		this.mAudioLoadingProgressView.setVisibility(View.GONE);
		this.mAudioButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Listener to set the captcha image.
	 */
	private class SetImageListener implements AsyncTaskListener {

		/*
		 * (non-Javadoc)
		 *
		 * @see br.com.obnelia.batepapo.controller.AsyncTaskListener#onPreExecute()
		 */
		@Override
		public void onPreExecute() {

		}

		/*
		 * (non-Javadoc)
		 *
		 * @see br.com.obnelia.batepapo.controller.AsyncTaskListener#onPostExecute(java.lang.Object)
		 */
		@Override
		public void onPostExecute(Object result) {

			// A null image leaves the progress visible and the timer running, so the timeout view
			// appears when the timer ends.
			if (result != null) {

				Bitmap bitmap = (Bitmap) result;
				mCaptchaImage.setImageBitmap(bitmap);
				// The previous answer is cleared so it isn't submitted against the new image.
				mCaptchaEditText.setText("");
				Utils.updateVisibility(new View[] { CaptchaFragment.this.mCaptchaContainer }, null,
						new View[] { CaptchaFragment.this.mCaptchaProgressContainer });
				// Stopping the timer keeps the timeout view from covering an image that did load.
				if (mCountDownTimeout != null) {
					mCountDownTimeout.cancel();
				}

			}
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see br.com.obnelia.batepapo.controller.AsyncTaskListener#onCancelled()
		 */
		@Override
		public void onCancelled() {

		}
	}

	/**
	 * Listener to recover captcha token from server answer.
	 */
	private class LoadCaptchaImageListener implements AsyncTaskListener {

		/** Log tag */
		private final String LOG_TAG = LoadCaptchaImageListener.class.getSimpleName();

		/*
		 * (non-Javadoc)
		 *
		 * @see br.com.obnelia.batepapo.controller.AsyncTaskListener#onPreExecute()
		 */
		@Override
		public void onPreExecute() {
			// The progress view replaces the captcha container until an image is set.
			Utils.updateVisibility(new View[] { CaptchaFragment.this.mCaptchaProgressContainer }, null,
					new View[] { CaptchaFragment.this.mCaptchaContainer });
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see br.com.obnelia.batepapo.controller.AsyncTaskListener#onPostExecute(java.lang.Object)
		 */
		@Override
		public void onPostExecute(Object result) {

			if (result != null) {
				if (result instanceof IRoomUserValidationInfo) {
					IRoomUserValidationInfo roomUserValidationInfo = (IRoomUserValidationInfo) result;

					mCaptchaToken = roomUserValidationInfo.getCaptchaToken();

					// If the response code is 4, joins the room without a captcha text
					if (roomUserValidationInfo.getCode() != null && roomUserValidationInfo.getCode() == 4) {
						joinRoom(mCaptchaToken, null);
						return;
					}

					HashMap<String, String> keys = new HashMap<>();
					keys.put("captcha-token", mCaptchaToken);
					keys.put("file-type", "jpg");

					// The image URL comes from the "bp-turing-media" config entry filled with the
					// token and "jpg". The audio button uses the same entry with "wav".
					String url = Utils.getConfigURL(getActivity().getApplicationContext(), "bp-turing-media", keys);

					// The loader is kept in a field so onStop and the timer can cancel it.
					mImageLoader = new ImageLoader(new SetImageListener());
					mImageLoader.execute(url);
				} else {
					if (result instanceof BaseBean) {
						BaseBean baseBean = (BaseBean) result;

						// A BaseBean without an error message shows no dialog.
						if (baseBean.getErrorMessage() != null) {
							String errorMessage = baseBean.getErrorMessage().getErrorDescription();
							Integer errorCode = baseBean.getErrorMessage().getErrorCode();


							if (errorCode != null) {

								// The formatted error code is appended to the description only
								// when one was sent.
								errorMessage = errorMessage + String.format(getResources().getString(R.string.error_code),
										errorCode);

							}

							// Send message to dialog
							showErrorDialog(errorMessage,
									getResources().getString(R.string.confirm_button),
									mChangeRoomListener,
									ErrorAction.CHANGE_ROOM);
						}
					} else {

						showErrorDialog(
								getResources().getString(R.string.unknown_text_error),
								getResources().getString(R.string.confirm_button),
								mChangeRoomListener,
								ErrorAction.CHANGE_ROOM);
					}
				}
			} else { // When there is a timeout
				// A null result is treated as a timeout, and the timeout view replaces the captcha
				// container.
				Utils.updateVisibility(new View[] { CaptchaFragment.this.mTimeoutContainer }, null,
						new View[] { CaptchaFragment.this.mCaptchaContainer });
			}
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see br.com.obnelia.batepapo.controller.AsyncTaskListener#onCancelled()
		 */
		@Override
		public void onCancelled() {

		}

	}

	/**
	 * Custom Countdown Timer
	 */
	private class CountDownTimeout extends CountDownTimer {

		/**
		 * Default constructor
		 *
		 * @param millisInFuture
		 *            the number of millis in the future from the call to {@link #start()} until the countdown is done and {@link #onFinish()}
		 *            is called.
		 * @param countDownInterval
		 *            the interval along the way to receive {@link #onTick(long)} callbacks.
		 */
		public CountDownTimeout(final long millisInFuture, final long countDownInterval) {
			// Ticks are ignored, and only onFinish acts. COUNT_DOWN_INTERVAL just sets how often
			// onTick is called.
			super(millisInFuture, countDownInterval);
		}

		/* (non-Javadoc)
		 * @see android.os.CountDownTimer#onTick(long)
		 */
		@Override
		public void onTick(final long millisUntilFinished) {
		}

		/* (non-Javadoc)
		 * @see android.os.CountDownTimer#onFinish()
		 */
		@Override
		public void onFinish() {
			// The loader is cancelled and detached so an image that arrives after the timeout
			// can't replace the timeout view.
			if (CaptchaFragment.this.mImageLoader != null) {
				CaptchaFragment.this.mImageLoader.cancel(true);
				CaptchaFragment.this.mImageLoader.setListener(null);
			}
			//show timeout container
			Utils.updateVisibility(new View[] { CaptchaFragment.this.mTimeoutContainer }, null,
					new View[] { CaptchaFragment.this.mCaptchaContainer });

		}
	}

	/**
	 * Listener for audio player events.
	 */
	private class AudioListener implements AudioPlayer.PreparedAudioListener {

		private AudioListener() {
		}

		@Override public void onPrepared() {
			hideAudioLoadingProgress();
		}

		@Override public void runTimeout() {
			AudioPlayer audioPlayer = AudioPlayer.getInstance();
			// Only audio that hasn't finished buffering is abandoned. A buffered audio keeps
			// playing.
			if (audioPlayer != null && !audioPlayer.isPlayerBuffered()) {
				audioPlayer.releasePlayer();

				if (getActivity() != null) {
					// The button and dialog changes are posted to the UI thread, and are skipped
					// once the fragment has no activity.
					getActivity().runOnUiThread(new Runnable() {
						@Override public void run() {
							hideAudioLoadingProgress();
							showErrorDialog(getActivity().getResources().getString(R.string.captcha_player_error));
						}
					});
				}
			}
		}

		@Override public void onError(String errorMessage) {
			hideAudioLoadingProgress();
			showErrorDialog(errorMessage);
		}

		@Override public void onCompleted() {
		}
	}

	//
	// Listeners
	//

	/**
	 * Listener for join button in header layout.
	 */
	private class JoinClickListener implements View.OnClickListener {

		/*
		 * (non-Javadoc)
		 *
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		@Override
		public void onClick(View v) {

			// Stop audio if is playing
			AudioPlayer.getInstance().releasePlayer();

			// Hides progress
			if (mAudioButton != null) {
				// Restores the audio button in case an audio load was in progress.
				hideAudioLoadingProgress();
			}

			String text = mCaptchaEditText.getText().toString();

			// Verify if the captcha text field is empty
			if (text.trim().length() == 0) {
				// Whitespace-only input is rejected. Any other input is sent as typed, untrimmed.
				showErrorDialog(getResources().getString(R.string.empty_text_error));

			} else {
				joinRoom(mCaptchaToken, text);
			}
		}
	}

	/**
	 * Listener that starts audio captcha play back.
	 */
	private class CaptchaAudioClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Nothing happens until a token has been received.
			if (mCaptchaToken != null) {
				AudioPlayer audioPlayer = AudioPlayer.getInstance();
				// A buffered audio is replayed without downloading it again.
				if (audioPlayer.isPlayerBuffered()) {
					audioPlayer.replayLastAudio();
				} else {
					showAudioLoadingProgress();
					audioPlayer.setPreparedAudioListener(new AudioListener());
					HashMap<String, String> keys = new HashMap<>();
					keys.put("captcha-token", mCaptchaToken);
					keys.put("file-type", "wav");

					String url = Utils.getConfigURL(getActivity().getApplicationContext(), "bp-turing-media", keys);


					try {
						// A CaptchaAudioPlayerException shows an alert dialog instead of playing.
						audioPlayer.playAudioFileFromServer(url);
					} catch (CaptchaAudioPlayerException e) {
						((ActionBarBaseActivity) getActivity())
								.showAlertDialog(getResources().getString(R.string.captcha_audio_error_title),
										getResources().getString(R.string.captcha_audio_error_description),
										getResources().getString(R.string.captcha_audio_confirm_button), null, false);
					}
				}
			}
		}
	}

	/**
	 * Listener for the timeout reload button.
	 */
	private class ReloadClickListener implements View.OnClickListener {

		/*
		 * (non-Javadoc)
		 *
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		@Override
		public void onClick(View v) {
			// The captcha container is shown again before loading, so onPreExecute can swap it for
			// the progress view.
			Utils.updateVisibility(new View[] { CaptchaFragment.this.mCaptchaContainer }, null,
					new View[] { CaptchaFragment.this.mTimeoutContainer });
			loadCaptchaToken();
		}
	}

	/**
	 * Listener of the captcha container scroll animation.
	 */
	private class ResizeAnimationListener implements Animation.AnimationListener {

		/*
		 * (non-Javadoc)
		 *
		 * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
		 */
		@Override
		public void onAnimationStart(Animation animation) {

		}

		/*
		 * (non-Javadoc)
		 *
		 * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
		 */
		@Override
		public void onAnimationEnd(Animation animation) {
			// The new height is captured only here, not in onPreDraw. Until a scroll finishes,
			// every pass still compares against the old height.
			CaptchaFragment.this.mCurrentRootHeight = CaptchaFragment.this.mRootView.getHeight();
			CaptchaFragment.this.mRootView.getViewTreeObserver().addOnPreDrawListener(CaptchaFragment.this);
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
		 */
		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

	/**
	 * Listener generic for many errors.
	 */
	private class ErrorDialogListener implements DialogInterface.OnClickListener {

		/*
		 * (non-Javadoc)
		 *
		 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			errorAction();
		}
	}

	/**
	 * Listener for button to change captcha image.
	 */
	private class ChangeImageClickListener implements View.OnClickListener {

		/*
		 * (non-Javadoc)
		 *
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		@Override
		public void onClick(View v) {
			// Hides progress
			if (mAudioButton != null) {
				hideAudioLoadingProgress();
			}
			// loadCaptchaToken restarts the timer and releases the player, so the new image gets a
			// full timeout and its own audio.
			loadCaptchaToken();
		}
	}
}
