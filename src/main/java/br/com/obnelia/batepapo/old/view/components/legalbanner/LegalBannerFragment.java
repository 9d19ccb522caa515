/*
 * Inflates the legal banner layout and, when it contains the banner view, marks it as a Home
 * banner and links it to its progress bar.
 */
package br.com.obnelia.batepapo.old.view.components.legalbanner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.view.components.banner.LegalBanner;

public class LegalBannerFragment extends Fragment {

    public LegalBanner mBanner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_legal_banner, container, false);

        mBanner = (LegalBanner) rootView.findViewById(R.id.legal_banner);
        // If the layout has no view with this id, the banner is left unconfigured.
        if (mBanner != null) {
            mBanner.setLegalBannerType(LegalBanner.LegalBannerType.Home);
            // rootView is not yet attached to container, so the ancestor search ends at rootView
            // and only finds a progress bar inside this layout.
            mBanner.setProgressResourceId(R.id.legal_banner_progress);
        }

        return rootView;
    }
}
