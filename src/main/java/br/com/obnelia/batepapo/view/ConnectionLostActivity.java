package br.com.obnelia.batepapo.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.bean.bpm.Room;
import br.com.obnelia.batepapo.old.mechanism.network.NetworkMonitor;
import br.com.obnelia.batepapo.model.business.bpm.SignalingManager;
import br.com.obnelia.batepapo.old.utils.UtilsView;
import br.com.obnelia.old.batepapo.utils.config.ChatUOLSingleton;

import java.util.List;

/**
 * Tela para mostrar ao usuario que não está mais conectado
 * Controla interação do usuario com o app enquanto estiver nessa tela
 * Esta tela é fechada automaticamente após retornar a conexão com a Internet
 * 
 *
 */
public class ConnectionLostActivity extends NoActionBarBaseActivity {

	private BroadcastReceiver mOnlineReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			// The action and the real network state are both checked before closing.
			if ((intent != null) && (intent.getAction() != null) &&
					intent.getAction().equals("br.com.obnelia.android.intent.ONLINE")) {

				if (NetworkMonitor.isInitialized() && NetworkMonitor.isOnline()) {
					setReturningFromBackground(false);
					finish();
				}
			}
		}
	};
	
	/* **********************************************************************************************
	 * Override são metodos para implementar o NoActionBarBaseActivity
	 ***********************************************************************************************/	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	}
	
	/* **********************************************************************************************
	 * Metodos do ciclo de vida
	 ***********************************************************************************************/	

	/**
	 * Método chamado quando o activity é criado
	 *
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_connection_lost);

	}

	/**
	 * O clique no botão voltar do sistema envia o pedido para fechar a aplicação
	 */
	@Override
	public void onBackPressed() {
		// Back never closes only this screen. It asks the whole app to quit, and super is not
		// called.
		sendBroadcast(new Intent("br.com.obnelia.android.intent.QUIT"));
	}

	
	@Override
	public void onResume() {
		super.onResume();

		// finish() does not return early, so the rest of onResume() is skipped explicitly when
		// already online.
		if (NetworkMonitor.isInitialized() && NetworkMonitor.isOnline()) {
			finish();
			return;
		}
		
		final IntentFilter filter = new IntentFilter();
		filter.addAction("br.com.obnelia.android.intent.ONLINE");
		// Registered only while resumed. The online check above covers a reconnect that happened
		// while paused.
		registerReceiver(mOnlineReceiver, filter);

		ChatUOLSingleton.getInstance().setConnectionLost(true);

		List<Room> rooms = SignalingManager.INSTANCE.listOnlyBPMRoomsOpened();

		// Only the first opened BPM room is told of the disconnection.
		if(!rooms.isEmpty()) {
			SignalingManager.INSTANCE.disconnected(rooms.get(0));
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		UtilsView.unregisterBroadcastReceiver(this, mOnlineReceiver);
	}
}
