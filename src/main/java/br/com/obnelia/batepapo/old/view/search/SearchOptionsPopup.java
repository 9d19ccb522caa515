package br.com.obnelia.batepapo.old.view.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.business.search.SearchType;
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

import java.lang.ref.WeakReference;

/**
 * Popup anchored under a SearchView offering to search the typed text among users, rooms or
 * themes. It is shown only for queries of at least 3 characters.
 */
public class SearchOptionsPopup extends PopupWindow {

    public static final String OPENING_QUOTES = "\u201c";

    public static final String CLOSING_QUOTES = "\u201d";

    /**
     * Contexto default desta classe, necessário para a definição da PopUp.
     */
    public WeakReference<Context> mContext;

    /**
     * Campo para armazenar a instância de LinearLayout dos itens definidos no search_popup.xml
     */
    public LinearLayout mItemRoomSearch;

    /**
     * Campo para armazenar a instância de LinearLayout do item dos SearchInternal
     */
    public LinearLayout mItemSearchInternal;

    /**
     * Campo para armazenar a instância de LinearLayout do item dos ThemeSearch
     */
    public LinearLayout mItemThemeSearch;

    /**
     * Campo para armazenar a instância de LinearLayout dos itens definidos no search_popup.xml
     */
    public LinearLayout mItemUserSearch;

    /**
     * A instância do atual ContentView deste PopUp.
     */
    public View mSearchOptionsContentView;

    /**
     * Campo para armazenar a instância de Toast criada no onQueryTextSubmit
     */
    public Toast mToast = null;

    /**
     * Campo para armazenar o tamanho de TargetTextInRooms definido no search_popup.xml,
     * definindo assim o correto be ReSize da PopUp.
     */
    public int mTextLen = -1;

    /**
     * Variável para armazenar a instância de CustomTextView de TargetInRooms criada no
     * search_popup.xml
     */
    public CustomTextView mTargetTextInRooms;

    /**
     * Variável para armazenar a instância de CustomTextView de TargetInThemes criada no
     * search_popup.xml
     */
    public CustomTextView mTargetTextInThemes;

    /**
     * Variável para armazenar a instância de CustomTextView de TargetInUsers criada no
     * search_popup.xml
     */
    public CustomTextView mTargetTextInUsers;

    /**
     * Cria uma instância desta classe definindo a sua respectiva ContentView.
     *
     * @param context O respectivo contexto da classe do caller dessa função.
     */
    public SearchOptionsPopup(Context context) {
        super(context);

        // A weak reference, so the popup does not keep the activity alive; callers check get() for
        // null before use.
        mContext = new WeakReference<>(context);
        // Not focusable, so keystrokes keep going to the SearchView while the popup is shown.
        setFocusable(false);
        // Setting a background, even an empty BitmapDrawable, is what lets PopupWindow close on an
        // outside touch on older Android versions.
        setBackgroundDrawable(new BitmapDrawable());
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; its layout params are assigned in
        // showSearchOptionsPopupWithText.
        mSearchOptionsContentView = inflater.inflate(R.layout.search_popup, null, false);
        mTargetTextInUsers = (CustomTextView) mSearchOptionsContentView.findViewById(R.id.search_popup_target_in_users);
        mTargetTextInRooms = (CustomTextView) mSearchOptionsContentView.findViewById(R.id.search_popup_target_in_rooms);
        mTargetTextInThemes = (CustomTextView) mSearchOptionsContentView.findViewById(R.id.search_popup_target_in_themes);
        mItemUserSearch = (LinearLayout) mSearchOptionsContentView.findViewById(R.id.search_popup_item_user_search);
        mItemRoomSearch = (LinearLayout) mSearchOptionsContentView.findViewById(R.id.search_popup_item_room_search);
        mItemThemeSearch = (LinearLayout) mSearchOptionsContentView.findViewById(R.id.search_popup_item_theme_search);
        mItemSearchInternal = (LinearLayout) mSearchOptionsContentView.findViewById(R.id.search_popup_item_user_search_internal);
    }

    /**
     * Este método serve para centralizar o tratamento de clique nos itens de busca de usuários,
     * salas e temas.
     *
     * @param textToSearch   O respectivo texto a ser buscado, para acesso de suas instâncias de
     *                       TextView e pesquisa.
     * @param callbackSearch Variável para armazenar a instância de callback pra executar a busca nas
     *                       respectivas Activities que são atuais callers.
     */
    public void addItemOnClickListener(final String textToSearch, final ActionBarBaseActivity.StartSearchCallback callbackSearch) {
        // Called on every text or focus change. Each call replaces the click listeners, so a click
        // always searches the latest text. A click dismisses the popup, starts the search with
        // that row's type and cancels any pending toast.
        final View itemSearchUser = getItemUserSearch();
        final View itemSearchRoom = getItemRoomSearch();
        final View itemSearchTheme = getItemThemeSearch();
        if (itemSearchUser != null) {
            itemSearchUser.setOnClickListener(v -> {
                dismiss();
                callbackSearch.startSearch(SearchType.UserSearch, textToSearch);

                if (mToast != null) {
                    mToast.cancel();
                }
            });
        }

        if (itemSearchRoom != null) {
            itemSearchRoom.setOnClickListener(v -> {
                dismiss();
                callbackSearch.startSearch(SearchType.RoomSearch, textToSearch);
                if (mToast != null) {
                    mToast.cancel();
                }
            });
        }

        if (itemSearchTheme != null) {
            itemSearchTheme.setOnClickListener(v -> {
                dismiss();
                callbackSearch.startSearch(SearchType.ThemeSearch, textToSearch);
                if (mToast != null) {
                    mToast.cancel();
                }
            });
        }
    }

    public View.OnFocusChangeListener generateOnFocusChangeListener(SearchView searchView, ActionBarBaseActivity.StartSearchCallback startSearchCallback) {
        // On focus gain, text of 3 or more characters re-shows the popup and shorter text
        // dismisses it. Losing focus changes nothing.
        return (v, hasFocus) -> {
            if (hasFocus) {
                String textToSearch = searchView.getQuery().toString();
                if (textToSearch.length() >= 3) {
                    showSearchOptionsPopupWithText(searchView, textToSearch);
                    addItemOnClickListener(textToSearch, startSearchCallback);
                } else {
                    dismiss();
                }
            }
        };
    }

    public SearchView.OnQueryTextListener generateOnQueryTextListener(SearchView searchView, ActionBarBaseActivity.StartSearchCallback startSearchCallback) {
        return new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {

                // Queries longer than 15 characters are cut to 15, e.g. 20 typed characters leave
                // the first 15. setQuery is posted rather than called inside this callback,
                // because it re-enters onQueryTextChange. The re-entered call sees 15 characters,
                // so it does not loop.
                if (query.length() > 15) {
                    query = query.substring(0, 15);
                    new Handler().postDelayed(new SearchQueryRunnable(searchView, query), 0);
                }

                showSearchOptionsPopupWithText(searchView, query);
                addItemOnClickListener(query, startSearchCallback);
                // Returning false leaves default handling to the SearchView.
                return false;
            }

            @SuppressLint("ShowToast")
            @Override
            public boolean onQueryTextSubmit(String query) {

                Context context = null;
                if (mContext != null) {
                    context = mContext.get();
                }
                if (context != null) {

                    // Cancels the previous toast so repeated submits do not queue toasts.
                    if (mToast != null) {
                        mToast.cancel();
                    }

                    // Submit starts no search here. It shows one hint toast for 3 or more
                    // characters, and otherwise a minimum-length message formatted with 3.
                    if (query != null && query.length() >= 3) {
                        mToast = Toast.makeText(context, context.getString(R.string.search_keyboard), Toast.LENGTH_SHORT);
                    } else {
                        mToast = Toast.makeText(context, context.getString(R.string.search_min_char, 3), Toast.LENGTH_SHORT);
                    }

                    mToast.show();
                }
                // Returning false lets the SearchView run its default submit action.
                return false;
            }
        };
    }

    /**
     * Retorna a respectiva instância de LinearLayout para o respectivo item da PopUp.
     *
     * @return A atual instância de LinearLayout para o item dos SearchRoom.
     */
    public LinearLayout getItemRoomSearch() {
        return mItemRoomSearch;
    }

    /**
     * Retorna a respectiva instância de LinearLayout para o respectivo item da PopUp.
     *
     * @return A atual instância de LinearLayout para o item dos SearchTheme.
     */
    public LinearLayout getItemThemeSearch() {
        return mItemThemeSearch;
    }

    /**
     * Retorna a respectiva instância de LinearLayout para o respectivo item da PopUp.
     *
     * @return A atual instância de LinearLayout para o item dos SearchUser.
     */
    public LinearLayout getItemUserSearch() {
        return mItemUserSearch;
    }

    /**
     * Metódo responsável por atualizar a popup da search, caso ela já não exista, a sua respectiva
     * view.
     * <p/>
     * OBS: Este método não faz nenhum tratamento de UI thread, no onde chamá-lo, é necessário
     * fazer o respectivo runOnUiThread.
     *
     * @param view        A view anchorar da PopUp.
     * @param textToShort O respectivo texto para ser pesquisado, a ser definido em: targetText da
     *                    popup. OBS: poderá ser cortado quando excedido os limites. Caso seja nulo
     *                    ou vazio, a PopUp será dispensada.
     */
    public void showSearchOptionsPopupWithText(View view, String textToShort) {
        if (mContext != null && mContext.get() != null) {

            //Se o texto a ser buscado é nulo ou vazio, a pop tem que ser dispensada.
            if (textToShort == null || textToShort.trim().length() <= 0 || textToShort.length() < 3) {
                dismiss();
            } else {
                mTargetTextInUsers.setText(OPENING_QUOTES + textToShort + CLOSING_QUOTES);
                mTargetTextInRooms.setText(OPENING_QUOTES + textToShort + CLOSING_QUOTES);
                mTargetTextInThemes.setText(OPENING_QUOTES + textToShort + CLOSING_QUOTES);
                //Variável utilizada para acessar o posicionamento da PopUp.
                int[] searchViewPosition = new int[2];
                view.getLocationOnScreen(searchViewPosition);

                int widthAdjustValue = mContext.get().getResources().getDimensionPixelSize(R.dimen.search_popup_width_adjust);
                int xPos = searchViewPosition[0];
                // Left edge aligned with the anchor, top edge just below it, both in screen
                // coordinates.
                int yPos = searchViewPosition[1] + view.getHeight();

                //Recuperando o tamanho do P pra este é o tamanho da popup.
                int p = view.getWidth() - widthAdjustValue;

                //Atualizando as instâncias das views da PopUp.
                mSearchOptionsContentView.measure(View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
                mSearchOptionsContentView.setLayoutParams(new FrameLayout.LayoutParams(p, FrameLayout.LayoutParams.WRAP_CONTENT));
                setContentView(mSearchOptionsContentView);

                // This is the WRAP_CONTENT constant (-2) just set in the params, so setHeight
                // makes the popup size to its content.
                int height = mSearchOptionsContentView.getLayoutParams().height;

                setWidth(p);
                setHeight(height);


                if (!isShowing()) {
                    // showAtLocation needs a window token. While the anchor is not attached
                    // nothing is shown, and the next call tries again.
                    if (view.getWindowToken() != null) {
                        showAtLocation(view, Gravity.TOP | Gravity.LEFT, xPos, yPos);
                    }
                } else {
                    //Largura máxima dos textos = largura da popup - (espaço restante do item + margem + borda).
                    if (mTextLen == -1) {
                        int widthDifference = mItemSearchInternal.getWidth() - mTargetTextInRooms.getWidth();
                        int resourcesMargin = mContext.get().getResources().getDimensionPixelSize(R.dimen.search_popup_margin_rightmost);
                        int spare = mContext.get().getResources().getDimensionPixelSize(R.dimen.search_popup_border_padding);
                        mTextLen = widthDifference + resourcesMargin + spare;

                        int maxTextViewWidth = p - mTextLen;
                        mTargetTextInRooms.setMaxWidth(maxTextViewWidth);
                        mTargetTextInUsers.setMaxWidth(maxTextViewWidth);
                        mTargetTextInThemes.setMaxWidth(maxTextViewWidth);

                    }

                    // Moves and resizes the showing popup without showing it again.
                    update(xPos, yPos, p, height);
                }
            }
        }
    }
}
