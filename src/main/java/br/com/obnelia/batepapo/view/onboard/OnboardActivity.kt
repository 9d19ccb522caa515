/*
 * Hosts the onboarding carousel: a ViewPager of pages from the injected onboard model, a tab
 * indicator bound to it, and the handlers for the next, skip and close taps raised by the page
 * fragments. Creating the activity records that onboarding was shown and that page 0 was viewed,
 * and each later tab selection records its own index. Next steps one tab forward until the last
 * page, where it records the buy tap, opens the login web view and finishes. onboardPageList and
 * indicator are assigned in onCreate, which must run before any fragment callback uses them.
 */
package br.com.obnelia.batepapo.view.onboard

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.viewpager.widget.ViewPager

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.controller.onboard.OnboardPageAdapter
import br.com.obnelia.batepapo.model.bean.onboard.OnboardPage
import br.com.obnelia.batepapo.model.business.onboard.OnboardModelContract
import br.com.obnelia.batepapo.view.base.AppBaseActivity
import br.com.obnelia.batepapo.view.login.LoginWebviewActivity

import com.google.android.material.tabs.TabLayout

import kotlin.math.abs

import org.koin.android.ext.android.inject

class OnboardActivity : AppBaseActivity(), OnboardFragment.OnboardPageListener {

    private val onboardModel: OnboardModelContract by inject()

    lateinit var onboardPageList: List<OnboardPage>
    lateinit var indicator: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboard)
        // Assigned before the adapter is built, because both the adapter and onNextClicked's bound
        // check depend on it.
        onboardPageList = onboardModel.getOnboardPages()

        onboardModel.setOnboardDateShown()

        findViewById<ViewPager>(R.id.onboard_viewpager).also {
            it.adapter = OnboardPageAdapter(supportFragmentManager, onboardPageList)
            it.setPageTransformer(true, OnboardPageTransformer())
            indicator = findViewById(R.id.onboard_indicator)
            indicator.setupWithViewPager(it, true)
            indicator.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.position?.let { position -> onboardModel.setPageShown(pageNumber = position) }
                }
            })
        }
        // Records the first page directly, while the listener above records later selections.
        onboardModel.setPageShown(pageNumber = 0)
    }

    override fun onNextClicked() {
        // With 3 pages, positions 0 and 1 advance, and position 2 takes the else branch.
        if (indicator.selectedTabPosition < onboardPageList.size - 1) {
            // Selecting the tab also moves the linked pager and fires onTabSelected, which records
            // the new page.
            indicator.getTabAt(indicator.selectedTabPosition + 1)?.select()
        } else {
            // Only the last page's next tap counts as a buy tap and leads to login.
            onboardModel.onBuyClicked()
            Intent(this, LoginWebviewActivity::class.java).let { intent ->
                intent.putExtra("ARG_LOGIN_FLOW", LoginWebviewActivity.LoginFlow.IN_APP_FLOW)
                intent.putExtra("ARG_IN_APP_CONVERSION", "onboard")
                startActivity(intent)
                finish()
            }
        }
    }

    override fun onSkipClicked() {
        // Skip and close both pass the current page index to the model and end onboarding without
        // opening login.
        onboardModel.onSkipClicked(indicator.selectedTabPosition)
        finish()
    }

    override fun onCloseClicked() {
        onboardModel.onCloseClicked(indicator.selectedTabPosition)
        finish()
    }

    inner class OnboardPageTransformer : ViewPager.PageTransformer {
        override fun transformPage(page: View, position: Float) {
            when {
                // Position is relative to the current page: -1 is one page width to the left, 0 is
                // centred and 1 is one page to the right.
                position <= -1.0f -> {
                    //Page is off screen to the left
                    page.translationX = page.width * position
                    page.alpha = 0.0f
                }
                position == 0.0f -> {
                    //Page is centered
                    page.translationX = page.width * position
                    page.alpha = 1.0f
                }
                position >= 1.0f -> {
                    //Page is off screen to the right
                    page.translationX = page.width * position
                    page.alpha = 0.0f
                }
                else -> {
                    //page has been moved to the right/left some amount
                    page.translationX = page.width * -position
                    // A partly moved page fades linearly, so position 0.25 or -0.25 gives alpha
                    // 0.75.
                    page.alpha = 1.0f - abs(position)
                }
            }
            page.translationX = page.width * -position
        }
    }
}
