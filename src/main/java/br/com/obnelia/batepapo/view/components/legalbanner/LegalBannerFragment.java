/*
 * Hosts a single LegalBanner taken from its layout and configures it once when the view is
 * created. It asks the banner to load each time the fragment starts or reload is called, and
 * cancels loading when the fragment stops. Every banner call goes through mBanner and is skipped
 * when the layout has no view with that id.
 */
package br.com.obnelia.batepapo.view.components.legalbanner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.business.metrics.tracks.f;
import br.com.obnelia.batepapo.view.BaseFragment;
import br.com.obnelia.batepapo.view.components.banner.LegalBanner;

public class LegalBannerFragment extends BaseFragment {

    // ================================================================================================
    // Attributes
    // ================================================================================================

    private LegalBanner mBanner;

    // ================================================================================================
    // Public methods
    // ================================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_legal_banner, container, false);

        // Stays null if the layout has no legal_banner view, and every later use checks for that.
        mBanner = (LegalBanner) view.findViewById(R.id.legal_banner);

        if (mBanner != null) {
            // Type, progress view id and metrics track are set here, before any load, because
            // onStart runs after onCreateView.
            mBanner.setLegalBannerType(LegalBanner.LegalBannerType.Home);
            mBanner.setProgressResourceId(R.id.legal_banner_progress);
            mBanner.setMetricsTrack(new f());
        }

        return view;
    }

    @Override
    public void onStart() {

        super.onStart();

        loadLegalBanner();
    }

    @Override
    public void onStop() {

        // Cancelling happens before super.onStop, so loading started in onStart is ended in the
        // matching stop.
        if (mBanner != null)
            mBanner.cancelBannerLoading();

        super.onStop();
    }

    @Override
    public void reload() {
        // Uses the same path as onStart, so a reload and a restart request the banner in the same
        // way.
        loadLegalBanner();
    }

    @Override
    public void sendMetrics() {
    }

    // ================================================================================================
    // Private methods
    // ================================================================================================

    private void loadLegalBanner() {

        if (mBanner != null)
            mBanner.reloadBanner();
    }
}
