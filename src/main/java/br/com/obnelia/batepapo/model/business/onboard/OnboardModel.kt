/*
 * Supplies the three onboarding pages, records which pages were seen and decides whether
 * onboarding appears. getOnboardPages must run before completion is checked, because
 * setOnboardPagesShown compares the set of seen page numbers with the size of the list that
 * getOnboardPages fills. Users with a token never see onboarding. Other users see it unless it was
 * already shown on the current day or all pages were marked as viewed. Every button handler tries
 * to record completion before it sends its metrics track.
 */
package br.com.obnelia.batepapo.model.business.onboard

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.onboard.OnboardPage
import br.com.obnelia.batepapo.model.business.metrics.tracks.onboard.OnboardBuyButtonClickActionTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.onboard.OnboardDefaultButtonClickActionTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.onboard.OnboardSeeAllPagesActionTrack
import br.com.obnelia.old.batepapo.model.persistence.UserSharedPersistence
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager

import java.util.Calendar

class OnboardModel(private val persistence: UserSharedPersistence) : OnboardModelContract {

    /**
     * Holds the distinct page numbers reported by setPageShown, so viewing the same page again
     * does not raise the count.
     */
    private val pagesHashSet = HashSet<Int>()

    private val onboardPageList = ArrayList<OnboardPage>()

    private fun getDate(): String {
        val calendar = Calendar.getInstance()
        // Joins the year, the zero-based Calendar month and the day of the month with no
        // separators or padding. The result is only compared for equality with the stored value.
        return "${calendar.get(Calendar.YEAR)}${calendar.get(Calendar.MONTH)}${calendar.get(Calendar.DATE)}"
    }

    override fun getOnboardPages(): List<OnboardPage> {
        // Clearing the list before adding keeps it at exactly three pages when this is called more
        // than once.
        onboardPageList.clear()
        onboardPageList.add(OnboardPage(R.string.onboard_header_page_1, R.string.onboard_title_page_1, R.string.onboard_description_page_1, R.string.onboard_button_page_1, R.drawable.onboard_common_button_background, R.drawable.onboard_background_page_1))
        onboardPageList.add(OnboardPage(R.string.onboard_header_page_2, R.string.onboard_title_page_2, R.string.onboard_description_page_2, R.string.onboard_button_page_2, R.drawable.onboard_common_button_background, R.drawable.onboard_background_page_2))
        onboardPageList.add(OnboardPage(R.string.onboard_header_page_3, R.string.onboard_title_page_3, R.string.onboard_description_page_3, R.string.onboard_button_page_3, R.drawable.onboard_last_button_background, R.drawable.onboard_background_page_3))
        return onboardPageList
    }

    override fun setPageShown(pageNumber: Int) {
        pagesHashSet.add(pageNumber)
    }

    override fun setOnboardPagesShown() {
        // Completion is saved and tracked only when the number of distinct pages seen equals the
        // number of pages in the list.
        if(pagesHashSet.size == onboardPageList.size){
            persistence.setShowedOnboardPages(true)
            UOLMetricsTrackerManager.getInstance().sendTrack(OnboardSeeAllPagesActionTrack())
        }
    }

    override fun setOnboardDateShown() {
        persistence.setShowedOnboardDate(getDate())
    }

    override fun showOnboard(): Boolean {
        return if (!AppSingleton.getInstance().hasToken()) {
            // The stored date is compared without regard to case. Either a match with today's date
            // or a saved completion flag is enough to suppress onboarding.
            !getDate().equals(persistence.getShowedOnboardDate(), true) && !persistence.getShowedOnboardPages()
        } else {
            false
        }
    }

    override fun onCloseClicked(pageNumber: Int) {
        setOnboardPagesShown()
        // The track receives the page index plus one, so index 0 is reported as page 1.
        UOLMetricsTrackerManager.getInstance().sendTrack(OnboardDefaultButtonClickActionTrack("Fechar", pageNumber+1))
    }

    override fun onSkipClicked(pageNumber: Int) {
        setOnboardPagesShown()
        UOLMetricsTrackerManager.getInstance().sendTrack(OnboardDefaultButtonClickActionTrack("Ver depois", pageNumber+1))
    }

    override fun onBuyClicked() {
        setOnboardPagesShown()
        UOLMetricsTrackerManager.getInstance().sendTrack(OnboardBuyButtonClickActionTrack("Assinar"))
    }
}
