package br.com.obnelia.batepapo.view.search;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.business.search.a;
import br.com.obnelia.batepapo.view.ActionBarBaseActivity;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

import java.lang.ref.WeakReference;

/**
 * Classe resposável por encapsular o comportamento da popup
 * da busca.
 *
 */
public class SearchOptionsPopup extends PopupWindow {

	// constantes
	private static final String OPENING_QUOTES = "\u201C";
	/**
	 * Together with OPENING_QUOTES this wraps the displayed criteria, so abc is shown as “abc”.
	 * Only the labels get the quotes; the search callbacks receive the bare query.
	 */
	private static final String CLOSING_QUOTES = "\u201D";
		
	// views
	private View mSearchOptionsContentView = null;
	private LinearLayout mItemUserSearch = null;
	private LinearLayout mItemRoomSearch = null;
	private LinearLayout mItemThemeSearch = null;
	private CustomTextView mTargetTextInUsers = null;
	private CustomTextView mTargetTextInRooms = null;
	private CustomTextView mTargetTextInThemes = null;
	private Toast mToast = null;
	
	// context
	private WeakReference<Context> mContext;
		
	// dados
	private int mTextLen = -1;
	/**
	 * Used only to measure the free width next to a label when the label width limit is worked
	 * out.
	 */
	private LinearLayout mItemSearchInternal;
	
	/**
	 * Cria uma popup para a busca de acordo com o contexto informado.
	 * @param context o contexto
	 */
	public SearchOptionsPopup(Context context) {
		super(context);
		// Held weakly so the popup does not keep the context alive. Callers check for null before
		// using it.
		mContext = new WeakReference<Context>(context);
		
		// configura NÃO focável
		setFocusable(false);
		
		// configura a popup
		setBackgroundDrawable(new BitmapDrawable());
		
		// obtém a view da popup
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSearchOptionsContentView = layoutInflater.inflate(R.layout.search_popup, null, false);
		
		// obtém os targets
		mTargetTextInUsers = (CustomTextView) mSearchOptionsContentView.findViewById(R.id.search_popup_target_in_users);
		mTargetTextInRooms = (CustomTextView) mSearchOptionsContentView.findViewById(R.id.search_popup_target_in_rooms);
		mTargetTextInThemes = (CustomTextView) mSearchOptionsContentView.findViewById(R.id.search_popup_target_in_themes);
		
		// obtém os layout dos botões
		mItemUserSearch = (LinearLayout) mSearchOptionsContentView.findViewById(R.id.search_popup_item_user_search);
		mItemRoomSearch =(LinearLayout) mSearchOptionsContentView.findViewById(R.id.search_popup_item_room_search);
		mItemThemeSearch = (LinearLayout) mSearchOptionsContentView.findViewById(R.id.search_popup_item_theme_search);
		
		// obtém o layout
		mItemSearchInternal = (LinearLayout) mSearchOptionsContentView.findViewById(R.id.search_popup_item_user_search_internal);
	}
	
	/**
	 * Retorna o layout do item de pesquisa de usuários.
	 * @return o item de pesquisa de usuários.
	 */
	public LinearLayout getItemUserSearch() {
		return mItemUserSearch;
	}

	/**
	 * Retorna o layout do item de pesquisa em salas.
	 * @return o item de pesquisa em salas.
	 */
	public LinearLayout getItemRoomSearch() {
		return mItemRoomSearch;
	}

	/**
	 * Retorna o layout do item de pesquisa em temas.
	 * @return o item de pesquisa em de temas.
	 */
	public LinearLayout getItemThemeSearch() {
		return mItemThemeSearch;
	}

	/**
	 * Exibe a popup de opções de pesquisa para o texto de referência
	 * informado. Caso o texto não tenha a quantidade mínima de caracteres,
	 * a popup é fechada.
	 * @param anchorView a view âncora para exibição da popup.
	 * @param criteria o texto de referência para a pesquisa.
	 */
	public void showSearchOptionsPopupWithText(View anchorView, String criteria) {
		// se for NULL, então foi destruída
		if (mContext == null || mContext.get() == null) {
			// With the context gone, the popup is left as it is, neither shown nor dismissed.
			return;
		}
		
		// verifica o texto
		if (criteria == null || criteria.trim().length() <= 0 || criteria.length() < 3) {
			// A blank criteria, or one shorter than 3 characters counting spaces, closes the
			// popup. " a " has length 3 and is not blank, so it is shown.
			dismiss();
			return;
		}
		
		// adiciona as aspas
		criteria = OPENING_QUOTES + criteria + CLOSING_QUOTES;
		
		// atualiza os target
		mTargetTextInUsers.setText(criteria);
		mTargetTextInRooms.setText(criteria);
		mTargetTextInThemes.setText(criteria);
		
		// obtém a localização x, y
		int[] anchorLoc = new int[2];
		anchorView.getLocationOnScreen(anchorLoc);
		
		// obtém o tamanho da borda
		int borderWidth = mContext.get().getResources().getDimensionPixelSize(R.dimen.search_popup_width_adjust);
				
		// calcula a posição x, y
		int anchorLocX = anchorLoc[0]; // começa no x da caixa
		// The popup's top-left corner sits at the anchor's bottom-left corner, so the options open
		// right under the search box.
		int anchorLocY = anchorLoc[1] + anchorView.getHeight();
		
		// calcula as medidas (subtraindo a borda)
		int windowWidth = anchorView.getWidth() - borderWidth;
		
		// configura
		mSearchOptionsContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
        // The width follows the anchor minus the adjustment, e.g. anchor 600 px with adjustment 20
        // gives a 580 px popup.
        mSearchOptionsContentView.setLayoutParams(new FrameLayout.LayoutParams(windowWidth, FrameLayout.LayoutParams.WRAP_CONTENT));

		// define o conteúdo
        setContentView(mSearchOptionsContentView);
        
		// This reads back the WRAP_CONTENT constant just set, not a measured pixel height, so the
		// popup wraps its content.
		final int height = mSearchOptionsContentView.getLayoutParams().height;
		setWidth(windowWidth);
		setHeight(height);
        
		// se não estiver sendo exibida, então exibe
		if (!isShowing()) {
			// o token existe?
			if (anchorView.getWindowToken() != null) {
				// Without a window token the anchor is not attached yet and showing would fail.
				// The call is skipped, and a later text change tries again.
				showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, anchorLocX, anchorLocY);
			}
		}
		// atualiza
		else {
			// se ainda não foi calculado
			if (mTextLen == -1) {
				// Computed once, on the first update while already showing, because the views only
				// have widths after a layout pass. E.g. internal width 500, label 200, margins 16
				// and 8 give 324, and each label is capped at windowWidth − 324. The cached value
				// is kept for later anchor widths.
				Resources res = mContext.get().getResources();
				int availSpace = mItemSearchInternal.getWidth() - mTargetTextInRooms.getWidth();
				int rightMostDimen = res.getDimensionPixelSize(R.dimen.search_popup_margin_rightmost);
				int borderDimen = res.getDimensionPixelSize(R.dimen.search_popup_border_padding);
				mTextLen = availSpace + rightMostDimen + borderDimen;
				
				mTargetTextInRooms.setMaxWidth(windowWidth - mTextLen);
				mTargetTextInUsers.setMaxWidth(windowWidth - mTextLen);
				mTargetTextInThemes.setMaxWidth(windowWidth - mTextLen);
			}
			
			// Moves and resizes the popup that is already showing, instead of showing it a second
			// time.
			update(anchorLocX, anchorLocY, windowWidth, height);
		}
	}
	
	/**
	 * Gera o listener para tratar o evento de alteração de foco do componente de pesquisa.
	 * Este evento é responsável por garantir que a popup de pesquisa será
	 * exibida.
	 * @param searchView o componente de pesquisa.
	 * @param listener o listener para iniciar a pesquisa ao clicar nas opções.
	 * @return o listener a ser utilizado no componente de pesquisa.
	 */
	public View.OnFocusChangeListener generateOnFocusChangeListener(final SearchView searchView, final ActionBarBaseActivity.StartSearchCallback listener) {
		return new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
		    	// está com foco?
				if (hasFocus) {
					// mostra a popup
					String query = searchView.getQuery().toString();
					// Uses the same 3-character threshold as showSearchOptionsPopupWithText.
					// Losing focus leaves the popup untouched.
					if (query.length() >= 3) {
						showSearchOptionsPopupWithText(searchView, query);
						// Rebinds the option buttons so a click searches for the text currently in
						// the field.
						addItemOnClickListener(query, listener);
					} else {
						dismiss();
					}
				}
			}
		};		
	}
	
	/**
	 * Gera o listener para tratar o evento de alteração do texto e que exibe a popup de pesquisa.
	 * @param searchView o componente de pesquisa.
	 * @return o listener a ser utilizado no componente.
	 */
	public SearchView.OnQueryTextListener generateOnQueryTextListener(final SearchView searchView, final ActionBarBaseActivity.StartSearchCallback listener) {
		return new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextChange(String newText) {
				
				final String query;
				// Longer text is cut to 15 characters. The field is updated by a posted task
				// rather than inside its own change callback. That update calls back here with 15
				// characters and takes the else branch.
				if (newText.length() > 15) {
					// limita a query a 15 caracteres
					newText = newText.substring(0, 15);					
					query = newText;
					// atualiza o componente de pesquisa com a query truncada
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							searchView.setQuery(query, false);
						}
					}, 0);
				} else {
					query = newText;
				}
				
				// exibe a popup de pesquisa
				showSearchOptionsPopupWithText(searchView, query);
				
				// adiciona os listeners onClick
				addItemOnClickListener(query, listener);
				
				// Returning false lets the SearchView run its default handling.
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				Context context = null;
				if (mContext != null) {
					context = mContext.get();
				}
				
				// possui contexto?
				if (context != null) {
					// Cancels the previous toast so repeated submits do not queue messages.
					if (mToast != null) {
						mToast.cancel();
					}
					
					// está valida?
					if (query == null || query.length() < 3) {
						// Submitting never starts a search. It only shows a toast, the
						// minimum-length one when under 3 characters.
						mToast = Toast.makeText(context, context.getString(R.string.search_min_char, 3), Toast.LENGTH_SHORT);
					} else {
						mToast = Toast.makeText(context, context.getString(R.string.search_keyboard), Toast.LENGTH_SHORT);
					}
					
					// exibe a mensagem
					mToast.show();
				}
				
				return false;
			}
		};				
	}
	
	/**
	 * Adiciona o listener de click para os botões de pesquisa.
	 * @param searchKey a chave de pesquisa.
	 * @param startSearchCallback o listener que inicia a pesquisa.
	 */
	public void addItemOnClickListener(final String searchKey, final ActionBarBaseActivity.StartSearchCallback startSearchCallback) {
		// obtém os layouts dos botões
		View userSearch = getItemUserSearch();
		View roomSearch = getItemRoomSearch();
		View themeSearch = getItemThemeSearch();
		
		// adiciona o listener
		if (userSearch != null) {
			// Each call replaces the listeners bound by the previous call, so only the latest
			// query is searched. The popup is dismissed before the search starts.
			userSearch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// esconde a popup
					dismiss();
					
					// inicia a pesquisa
					startSearchCallback.startSearch(a.a_2.UserSearch, searchKey);
					
					// cancela a mensagem
					if (mToast != null) {
						mToast.cancel();
					}
				}
			});
		}
		
		// adiciona o listener
		if (roomSearch != null) {
			roomSearch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// esconde a popup
					dismiss();
					
					// inicia a pesquisa
					startSearchCallback.startSearch(a.a_2.RoomSearch, searchKey);
					
					// cancela a mensagem
					if (mToast != null) {
						mToast.cancel();
					}
				}
			});
		}
		
		// adiciona o listener
		if (themeSearch != null) {
			themeSearch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// esconde a popup
					dismiss();
					
					// inicia a pesquisa
					startSearchCallback.startSearch(a.a_2.ThemeSearch, searchKey);
					
					// cancela a mensagem
					if (mToast != null) {
						mToast.cancel();
					}
				}
			});
		}
	}
}
