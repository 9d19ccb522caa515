/*
 * Feeds a ViewPager with one onboarding fragment per OnboardPage in the list it is given. The page
 * count is the list size, and each page's header, title, description, button, button background
 * and image fields become the arguments to OnboardFragment.newInstance.
 */
package br.com.obnelia.batepapo.controller.onboard

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import br.com.obnelia.batepapo.model.bean.onboard.OnboardPage
import br.com.obnelia.batepapo.view.onboard.OnboardFragment

class OnboardPageAdapter(fm: FragmentManager, private val onboardPageList: List<OnboardPage>) :
    FragmentPagerAdapter(fm) {
    override fun getCount(): Int {
        return onboardPageList.size
    }

    /**
     * FragmentPagerAdapter calls this only when the fragment manager has no fragment for the
     * position yet. A position outside the list throws IndexOutOfBoundsException.
     */
    override fun getItem(position: Int): Fragment {
        val onboard = onboardPageList[position]
        return OnboardFragment.newInstance(
            onboard.header,
            onboard.title,
            onboard.description,
            onboard.button,
            onboard.buttonBackground,
            onboard.image
        )
    }
}
