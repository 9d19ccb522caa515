package br.com.obnelia.batepapo.controller.room;

import br.com.obnelia.batepapo.bean.room.RoomUserBean;

import java.util.Comparator;

public class SortByNick implements Comparator<RoomUserBean> {

	
	/*
	 * Metodo usado para ordenar a lista por ordem alfabetica.
	 */
	@Override
	public int compare(RoomUserBean bean1, RoomUserBean bean2) {

		// Alphabetical order that ignores case; both nicks must be non-null.
		return bean1.getNick().compareToIgnoreCase(bean2.getNick());
	}

}
