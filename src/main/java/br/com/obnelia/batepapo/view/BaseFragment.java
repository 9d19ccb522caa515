package br.com.obnelia.batepapo.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import br.com.obnelia.batepapo.utils.UtilsView;

/**
 * Base para fragments que recarregam a tela quando a rede volta ou quando um reload é pedido, e que
 * enviam metricas ao exibir o conteúdo da tela.
 *
 */
public abstract class BaseFragment extends Fragment{

	private AppOnlineReceiver mAppOnlineReceiver = null;
	private ReloadReceiver mReloadReceiver = null;
	private BackReceiver mBackReceiver = null;
	private boolean mNeedReload = false;

	/**
	 * Método chamado na criação do fragmento.
	 *
	 * @param savedInstanceState
     */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Recarrega a tela se necessário; senão, envia as metricas.
	 *
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// Reload needs an attached activity. The flag is cleared either way, so a pending reload
		// while detached is dropped.
		if(isNeedReload() && getActivity() != null){
			reload();
		}else if(hasToSendMetrics()){
			sendMetrics();
		}
		setNeedReload(false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Receivers live from onStart() to onStop(). A broadcast while paused but still started
		// sets the flag for the next onResume().
		mAppOnlineReceiver = new AppOnlineReceiver();
		mReloadReceiver = new ReloadReceiver();
		mBackReceiver = new BackReceiver();
		getActivity().registerReceiver(mAppOnlineReceiver, new IntentFilter("br.com.obnelia.android.intent.ONLINE"));
		getActivity().registerReceiver(mReloadReceiver, new IntentFilter("br.com.obnelia.batepapo.INTENT_RELOAD"));
		getActivity().registerReceiver(mBackReceiver, new IntentFilter("br.com.obnelia.batepapo.INTENT_BACK_PRESSED"));
	}

	@Override
	public void onStop() {
		UtilsView.unregisterBroadcastReceiver(getActivity(), mAppOnlineReceiver);
		UtilsView.unregisterBroadcastReceiver(getActivity(), mReloadReceiver);
		UtilsView.unregisterBroadcastReceiver(getActivity(), mBackReceiver);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	


	/**
	 * Método chamado ao retomar o fragment quando a tela precisa ser recarregada.
	 */
	protected abstract void reload();
	
	
	/**
	 * Quando a rede retorna, a tela deve ser recarregada.
	 *
	 */
	class AppOnlineReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final android.content.Context context, final android.content.Intent intent) {
			setNeedReload(true);
		}

	}


	/**
	 * Ao receber o pedido de reload, marca que a tela deve ser recarregada.
	 *
	 */
	class ReloadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final android.content.Context context, final android.content.Intent intent) {
			setNeedReload(true);
		}

	}

	/**
	 * Flag que determina se a tela deve ser recarregada no próximo onResume.
	 * @param needReload
	 */
	protected void setNeedReload(final boolean needReload){
		mNeedReload = needReload;
	}
	
	protected boolean isNeedReload(){
		return mNeedReload;
	}
	
	class BackReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final android.content.Context context, final android.content.Intent intent) {
			// A back press cancels a pending reload.
			setNeedReload(false);
		}

	}
	
	protected abstract void sendMetrics();
	
	private boolean hasToSendMetrics(){
		final FragmentActivity activity = getActivity();

		// Hosts that are not ActionBarBaseActivity never send metrics from here.
		if((activity != null) && (activity instanceof ActionBarBaseActivity)){
			return !((ActionBarBaseActivity) activity).isLastRotated();
		}
		return false;
	}


}
