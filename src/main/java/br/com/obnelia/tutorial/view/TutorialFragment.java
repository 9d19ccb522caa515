/*
 * Runs the tutorial screen: a pager of three pages with a dot indicator, a skip button and custom
 * scroll effects. While the user swipes, the page listener blends the background between one color
 * per page and reports each selected page as a metrics event. The transformer slides and fades
 * each page's image and text. The skip button, which becomes a finish button on the last page,
 * records the tutorial as shown and closes the hosting activity.
 */
package br.com.obnelia.tutorial.view;

import android.animation.ArgbEvaluator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.widgets.textview.CustomTextView;
import br.com.obnelia.tutorial.R;
import br.com.obnelia.tutorial.controller.TutorialAdapter;
import br.com.obnelia.tutorial.model.bean.TutorialMetricsTrack;
import br.com.obnelia.tutorial.model.business.TutorialBO;

import com.viewpagerindicator.CirclePageIndicator;

public class TutorialFragment extends Fragment {

    private static final String TAG = "TutorialFragment";
    /**
     * Multiplies the page offset in the text fade, so at offset 0.05 the text is already down to
     * 0.5 alpha.
     */
    private static final int SCALE_OF_DURATION_ASSUMING_POSITION = 10;
    private static final double MINOR_POSITION_TO_START_FADE_ANIMATION = 0.05;
    private static final int SCALE_OF_SPACE_BETWEEN_PAGES = 5;

    private ViewPager mTutorialViewPager;
    private CustomTextView mTutorialSkipButton;
    private TutorialAdapter mTutorialAdapter;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tutorial_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.mTutorialAdapter = new TutorialAdapter(getFragmentManager());
        this.mTutorialViewPager = view.findViewById(R.id.tutorial_fragment_viewpager);
        this.mTutorialViewPager.setAdapter(this.mTutorialAdapter);

        ((CirclePageIndicator) view.findViewById(R.id.tutorial_fragment_circle_page_indicator))
                .setViewPager(this.mTutorialViewPager);
        this.mTutorialSkipButton = view.findViewById(R.id.tutorial_fragment_skip_button);
        this.mTutorialSkipButton.setOnClickListener(new SkipButtonClickListener());

        this.mTutorialViewPager.addOnPageChangeListener(new PageChangeListener());
        this.mTutorialViewPager.setPageTransformer(true, new PageTransformer());
    }

    /**
     * Returns quietly if called before onViewCreated has set up the pager and adapter. The page
     * number sent is 1-based, so the first page reports n = 1, together with the page title text
     * resolved from its resource id.
     */
    public void sendMetrics() {
        if (this.mTutorialViewPager == null || this.mTutorialAdapter == null) {
            return;
        }
        int position = this.mTutorialViewPager.getCurrentItem();
        int title = this.mTutorialAdapter.getTitle(position);

        TutorialMetricsTrack tutorialMetricsTrack = new TutorialMetricsTrack(getString(title), String.valueOf(position + 1));
        UOLMetricsTrackerManager.getInstance().sendTrack(tutorialMetricsTrack);
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        private final int[] mColorResourcesId = {R.color.tutorial_yellow, R.color.tutorial_orange, R.color.tutorial_red};
        private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // For pages 0 and 1 the color moves from this page's color toward the next by the
            // scroll offset, e.g. page 0 at offset 0.5 gives the midpoint of yellow and orange;
            // the last page has no next color and stays red.
            if (position < mColorResourcesId.length - 1) {
                mTutorialViewPager.setBackgroundColor((Integer) mArgbEvaluator.evaluate(positionOffset,
                        ContextCompat.getColor(getContext(), mColorResourcesId[position]),
                        ContextCompat.getColor(getContext(), mColorResourcesId[position + 1])));
            } else {
                mTutorialViewPager.setBackgroundColor(ContextCompat.getColor(getContext(), mColorResourcesId[mColorResourcesId.length - 1]));
            }
        }

        @Override
        public void onPageSelected(int position) {
            TutorialFragment.this.sendMetrics();

            // Position 2 is the third and last page, where the button text switches to finish;
            // going back restores the skip text.
            if (position > 1) {
                TutorialFragment.this.mTutorialSkipButton.setText(R.string.tutorial_fragment_finish_button);
            } else {
                TutorialFragment.this.mTutorialSkipButton.setText(R.string.tutorial_fragment_skip_button);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    class PageTransformer implements ViewPager.PageTransformer {

        private PageTransformer() {
        }

        @Override
        public void transformPage(View page, float position) {
            View image = page.findViewById(R.id.viewpager_item_image);
            View title = page.findViewById(R.id.viewpager_item_title);
            View description = page.findViewById(R.id.viewpager_item_description);
            int pageWidth = page.getWidth();
            // Pages more than one page width from the centre are off screen; here only the image
            // alpha is reset.
            if (position < -1 || position > 1) {
                image.setAlpha(0);
            } else {
                float absPosition = Math.abs(position);
                // Opposite to the pager's own slide of the page, which holds the title and
                // description in place while the page moves under them.
                float movementTranslation = -position * pageWidth;

                title.setTranslationX(movementTranslation);
                description.setTranslationX(movementTranslation);

                // Integer division, then scaled by the offset: a 1000 px page gives 200, so at
                // position 0.5 the image shifts 100 px on top of the page slide, and its alpha
                // falls to 0.5.
                float speedImageAnimation = pageWidth / SCALE_OF_SPACE_BETWEEN_PAGES;
                float imageTranslation = position * speedImageAnimation;

                image.setTranslationX(imageTranslation);
                image.setAlpha(1 - absPosition);

                // Text is visible only within 0.05 of the centre: at offset 0.02 the alpha is 1 -
                // 0.2 = 0.8, and from 0.05 on it is 0.
                if (absPosition < MINOR_POSITION_TO_START_FADE_ANIMATION) {
                    float fadeTextValue = 1 - (absPosition * SCALE_OF_DURATION_ASSUMING_POSITION);
                    title.setAlpha(fadeTextValue);
                    description.setAlpha(fadeTextValue);
                } else {
                    title.setAlpha(0);
                    description.setAlpha(0);
                }
            }
        }

    }

    class SkipButtonClickListener implements View.OnClickListener {

        private SkipButtonClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Skipped when the fragment is detached. Storing the flag before finishing is what
            // stops showTutorialOnlyOnce from opening the screen again.
            if (getActivity() != null) {
                TutorialBO.setTutorialShown(getContext());
                getActivity().finish();
            }
        }

    }

}
