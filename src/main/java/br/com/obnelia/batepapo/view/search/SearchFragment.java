/*
 * Shows the results of a room, user or theme search in a list. The key and type come from the
 * fragment arguments or the host intent. doSearch validates the key and calls initialize, which
 * builds or reuses a SearchAdapter that loads asynchronously. SearchListListener reports load
 * progress and switches which view is shown: the spinner, the header with the list, the no-result
 * text or the empty area. Item clicks open nick creation for rooms and users, or the next theme
 * level for themes. When the layout contains a SearchView, the options popup supplies its
 * listeners, and SearchCallback starts a fresh search. The list scroll position is saved on pause
 * and restored on start.
 */
package br.com.obnelia.batepapo.view.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.BaseBean;
import br.com.obnelia.batepapo.bean.ErrorMessage;
import br.com.obnelia.batepapo.bean.ParseException;
import br.com.obnelia.batepapo.bean.UtilsParse;
import br.com.obnelia.batepapo.bean.room.RoomFlow;
import br.com.obnelia.batepapo.bean.search.SearchNodeBean;
import br.com.obnelia.batepapo.bean.search.SearchUserBean;
import br.com.obnelia.batepapo.bean.themetree.NodeBean;
import br.com.obnelia.batepapo.bean.themetree.RoomNodeBean;
import br.com.obnelia.batepapo.bean.themetree.RootThemeBean;
import br.com.obnelia.batepapo.bean.themetree.ThemeNodeBean;
import br.com.obnelia.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.batepapo.controller.search.SearchAdapter;
import br.com.obnelia.batepapo.model.business.MaximumCharactersInvalidParamException;
import br.com.obnelia.batepapo.model.business.MinimumCharactersInvalidParamException;
import br.com.obnelia.batepapo.model.business.metrics.tracks.SearchNoResultTrack;
import br.com.obnelia.batepapo.model.business.metrics.tracks.SearchResultTrack;
import br.com.obnelia.batepapo.model.business.metrics.tracks.SearchTrack;
import br.com.obnelia.batepapo.model.business.room.RoomBo;
import br.com.obnelia.batepapo.model.business.search.SearchBo;
import br.com.obnelia.batepapo.model.business.search.SearchBo.SearchType;
import br.com.obnelia.batepapo.utils.Utils;
import br.com.obnelia.batepapo.utils.UtilsView;
import br.com.obnelia.batepapo.utils.config.ChatUOLSingleton;
import br.com.obnelia.batepapo.view.ActionBarBaseActivity;
import br.com.obnelia.batepapo.view.BaseFragment;
import br.com.obnelia.batepapo.view.components.uolbutton.UOLButton;
import br.com.obnelia.batepapo.view.nick.CreateNickActivity;
import br.com.obnelia.batepapo.view.themetree.LevelThemeActivity;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Fragment com o resultado da busca.
 */
public class SearchFragment extends BaseFragment {

    private static final String TAG = SearchFragment.class.getSimpleName();

    /**
     * Marks that no scroll position has been saved, so the list shows from its start.
     */
    private static final int UNDEF_LIST_POSITION = -1;

    /**
     * Index of the first visible row, kept between view recreations and used with setSelection.
     */
    private int mListPosition;

    private SearchType mSearchType;

    // Componentes de tela
    private ProgressBar mLoading;
    private ListView mSearchListView;
    private View mEmptyArea;
    private SearchOptionsPopup mSearchOptionsPopup;
    private CustomTextView mHeaderTitle;
    private CustomTextView mNoResultFound;
    private SearchView mSearchView;

    /**
     * Current query; null means no search has been requested, and doSearch then hides every result
     * view.
     */
    private String mSearchKey;

    // Adaptador.
    private SearchAdapter mSearchAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Como ainda não foi buscado algum item
        this.mListPosition = UNDEF_LIST_POSITION;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        this.mSearchListView = (ListView) rootView.findViewById(R.id.search_list);
        this.mLoading = (ProgressBar) rootView.findViewById(R.id.search_progress);
        this.mHeaderTitle = (CustomTextView) rootView.findViewById(R.id.search_list_header);
        this.mNoResultFound = (CustomTextView) rootView.findViewById(R.id.no_result_found_text);
        this.mEmptyArea = rootView.findViewById(R.id.search_empty_area);

        // Botão de Tentar Novamente.
        UOLButton searchTryAgainBtn = (UOLButton) rootView.findViewById(R.id.search_try_again_button);
        searchTryAgainBtn.setOnClickListener(new TryAgainButtonClickListener());

        // Obtém a palavra procurada nos argumentos ou na Activity.
        Bundle extras = null;

        // Fragment arguments take precedence over the host activity's intent extras.
        if (this.getArguments() != null) {
            extras = this.getArguments();
        } else if (this.getActivity() != null && this.getActivity().getIntent() != null
                && this.getActivity().getIntent().getExtras() != null) {
            extras = this.getActivity().getIntent().getExtras();
        }

        if (extras != null) {
            this.mSearchKey = extras.getString("br.com.obnelia.batepapo.EXTRA_SEARCH_KEY");

            int searchTypeIndex = extras.getInt("br.com.obnelia.batepapo.EXTRA_SEARCH_TYPE");

            // As in the activity, a missing type extra reads as index 0, the first SearchType
            // constant.
            this.mSearchType = SearchType.values()[searchTypeIndex];
        }

        // Must run before doSearch so the SearchView and popup exist when results arrive.
        this.mapTabletView(rootView);

        this.doSearch(this.mSearchType, this.mSearchKey, false);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Rebinding the existing adapter restores the list and its saved position without another
        // request.
        if (this.mSearchAdapter != null) {
            this.mSearchListView.setAdapter(this.mSearchAdapter);
            this.mSearchListView.setSelection(this.mListPosition);
            this.customizeLabels();
        }

        if (this.mSearchView != null) {
            // mSearchOptionsPopup is created together with mSearchView in mapTabletView, so it
            // exists whenever this branch runs.
            this.mSearchView.setOnQueryTextListener(this.mSearchOptionsPopup.generateOnQueryTextListener(
                    this.mSearchView, new SearchCallback()));

            this.mSearchView.setOnQueryTextFocusChangeListener(this.mSearchOptionsPopup
                    .generateOnFocusChangeListener(this.mSearchView, new SearchCallback()));
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        // Saves the scroll position before the view can be torn down, so onStart can restore it.
        this.saveListViewFirstVisibleItem();

        if (this.mSearchOptionsPopup != null) {
            // Closes the popup so it does not remain open over a paused screen.
            this.mSearchOptionsPopup.dismiss();
        }

        super.onPause();
    }

    @Override
    public void reload() {
    }

    public void doSearch(SearchType searchType, String searchKey, boolean forceReload) {
        this.mSearchType = searchType;
        this.mSearchKey = searchKey;

        try {
            if (this.mSearchKey != null) {
                // Labels are set before validation, so the header matches the type even when the
                // key is rejected. The catch blocks then replace the no-result text.
                this.customizeLabels();

                // Throws the minimum- or maximum-length exception caught below when the key is
                // outside the allowed length.
                SearchBo.validateQuery(this.mSearchKey);

                // Computed before initialize, because initialize may start a new load that changes
                // what the adapter holds.
                boolean reusesLoadedData = this.mSearchAdapter != null && !this.mSearchAdapter.wasRequestCanceled()
                        && !forceReload;

                this.initialize(forceReload);

                // Data already loaded and not empty: show the header and list at once. Loaded but
                // empty: show the no-result text. Any other case: show the spinner while the
                // adapter loads.
                if (reusesLoadedData && !this.mSearchAdapter.isEmpty()) {
                    Utils.updateVisibility(new View[] { this.mHeaderTitle, this.mSearchListView }, null,
                            new View[] { this.mLoading, this.mNoResultFound, this.mEmptyArea });
                } else if (reusesLoadedData) {
                    Utils.updateVisibility(new View[] { this.mNoResultFound }, null, new View[] { this.mLoading,
                            this.mSearchListView, this.mHeaderTitle, this.mEmptyArea });
                } else {
                    Utils.updateVisibility(new View[] { this.mLoading }, null, new View[] { this.mEmptyArea,
                            this.mSearchListView, this.mNoResultFound });
                }
            } else {
                Utils.updateVisibility(null, null, new View[] { this.mEmptyArea, this.mLoading, this.mSearchListView,
                        this.mNoResultFound });
            }

        } catch (MinimumCharactersInvalidParamException e) {
            // The limit 3 is passed as the format argument of the minimum-length message.
            this.mNoResultFound.setText(this.getResources().getString(R.string.search_min_char, 3));

            Utils.updateVisibility(new View[] { this.mNoResultFound }, null, new View[] { this.mHeaderTitle,
                    this.mLoading, this.mSearchListView, this.mEmptyArea });
        } catch (MaximumCharactersInvalidParamException e) {
            // The limit 15 is passed as the format argument of the maximum-length message.
            this.mNoResultFound.setText(this.getResources().getString(R.string.search_max_char, 15));

            Utils.updateVisibility(new View[] { this.mNoResultFound }, null, new View[] { this.mHeaderTitle,
                    this.mLoading, this.mSearchListView, this.mEmptyArea });
        } catch (Exception e) {
            // Any other failure shows the empty area instead of results.
            Utils.updateVisibility(new View[] { this.mEmptyArea }, null, new View[] { this.mLoading,
                    this.mSearchListView, this.mNoResultFound });
        }
    }

    @Override
    public void sendMetrics() {
        // Reports only when the spinner is gone, so no metric is sent while a load is in progress.
        if (mLoading.getVisibility() == View.GONE) {
            final FragmentActivity context = getActivity();

            // Reporta a visualização da tela se possuir uma palavra de busca.
            if (StringUtils.isNotBlank(mSearchKey)) {
                // The no-result track is chosen only when an adapter exists and is empty. A null
                // adapter falls through to the result track.
                SearchTrack metric

                        = (mSearchAdapter != null && mSearchAdapter.isEmpty())
                        ? new SearchNoResultTrack(mSearchType, mSearchKey) : new SearchResultTrack(
                                mSearchType, mSearchKey);

                if (context instanceof ActionBarBaseActivity) {
                    ((ActionBarBaseActivity) context).sendMetricsTrack(metric);
                }
            }
        }
    }

    private void saveListViewFirstVisibleItem() {
        if (this.mSearchListView != null) {
            this.mListPosition = UtilsView.getFirstVisibleItem(this.mSearchListView);
        }
    }

    private void initialize(boolean forceReload) {
        if (this.mSearchListView != null && this.getActivity() != null) {
            // First search: build the adapter and load. A canceled request or a forced reload:
            // reset the position to the top and load again. Otherwise keep the loaded data and
            // position.
            if (this.mSearchAdapter == null) {
                this.mSearchAdapter = new SearchAdapter(this.getActivity(), R.id.search_list_header,
                        new SearchListListener());
                this.mSearchAdapter.setSearchType(this.mSearchType);
                this.mSearchAdapter.loadData(this.mSearchKey);
            } else if (this.mSearchAdapter.wasRequestCanceled() || forceReload) {
                // Reinicializa o cursor para voltar ao topo
                this.mListPosition = UNDEF_LIST_POSITION;
                this.mSearchAdapter.setSearchType(this.mSearchType);
                this.mSearchAdapter.loadData(this.mSearchKey);
            }

            // Re-attached on every call, because the list may have been recreated since the
            // adapter was built.
            this.mSearchListView.setAdapter(this.mSearchAdapter);
            this.mSearchListView.setOnItemClickListener(new SearchOnItemClickListener());

            // Setar a posição onde o usuário estava.
            this.mSearchListView.setSelection(this.mListPosition);
        } else {
            Log.e(TAG, "mSearchListView is null / getActivity is null");
        }
    }

    /**
     * Abre a lista de niveis interno de uma arvore.
     */
    private void openThemeSearch(ThemeNodeBean themeNodeBean) {
        if (themeNodeBean != null) {
            Intent themeActivityIntent = new Intent(this.getActivity(), LevelThemeActivity.class);
            themeActivityIntent.putExtra("br.com.obnelia.batepapo.EXTRA_PARENT_ID", themeNodeBean.getId());
            themeActivityIntent.putExtra("br.com.obnelia.batepapo.EXTRA_PARENT_NAME", themeNodeBean.getName());
            themeActivityIntent.putExtra("br.com.obnelia.batepapo.EXTRA_SEARCH_ORIGN", true);

            RootThemeBean roottheme = null;
            // The fully qualified name is split into nodes; the root node chooses the colors of
            // the next screen.
            String[] nodes = NodeBean.parseFqn(themeNodeBean.getFqn());

            // Obtem o nó raiz, o label, e a cor do nó raiz.
            if (nodes.length > 0) {
                String rootLabel = NodeBean.getRootTheme(nodes);

                roottheme = ChatUOLSingleton.getInstance().getRootTheme(rootLabel);

                if (roottheme == null) {
                    // An unknown root label falls back to the default root theme. With no nodes at
                    // all, no color extras are added.
                    roottheme = ChatUOLSingleton.getInstance().getRootThemeDefault();
                }
            }

            if (roottheme != null) {
                themeActivityIntent.putExtra("br.com.obnelia.batepapo.EXTRA_PARENT_COLOR", roottheme.getColor());
                themeActivityIntent.putExtra("br.com.obnelia.batepapo.EXTRA_DIVIDER_COLOR", roottheme.getDividerColor());
            }

            themeActivityIntent.putExtra("br.com.obnelia.batepapo.EXTRA_METRICS_HOME", true);

            // Started through the activity, so the result goes to the activity and not to this
            // fragment.
            this.getActivity().startActivityForResult(themeActivityIntent, 0);
            this.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Abre a tela de criar nick, funcionalidade idêntica ao clique nos itens da
     * tela inicial.
     */
    private void openRoomOrUserSearch(RoomNodeBean room) {
        if (room != null) {
            // At the room limit, an alert shows the maximum from the remote configuration instead
            // of opening nick creation. The host must be an ActionBarBaseActivity for the cast
            // below.
            if (!RoomBo.getInstance().canJoinMoreRooms()) {
                String title = this.getString(R.string.error_title);
                String message = this.getString(R.string.max_rooms_alert,
                        ChatUOLSingleton.getInstance().getAppRemoteConfig().getRoomConfigBean().getMaxRooms()
                                .intValue());
                String buttonPositive = this.getString(R.string.confirm_button);

                ActionBarBaseActivity context = (ActionBarBaseActivity) this.getActivity();
                context.showAlertDialog(title, message, buttonPositive, null, false);
            } else {
                Intent intent = new Intent(this.getActivity(), CreateNickActivity.class);
                intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM", room);
                intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_FLOW", RoomFlow.COMMON);

                // Started from the fragment, so onActivityResult for this request reaches this
                // fragment.
                this.startActivityForResult(intent, 0);
                this.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }

            // Runs on both branches, so returning to the list keeps the clicked row in view.
            this.saveListViewFirstVisibleItem();
        }
    }

    /**
     * Customiza os labels do resultado da pesquisa.
     */
    private void customizeLabels() {
        int headerTitle = 0;
        int description = 0;

        // A type not listed leaves both labels as they were. description is read only when a
        // header string was chosen.
        switch (this.mSearchType) {
        case RoomSearch:
            headerTitle = R.string.search_room;
            description = R.string.search_room_empty;
            break;
        case UserSearch:
            headerTitle = R.string.search_people;
            description = R.string.search_people_empty;
            break;
        case ThemeSearch:
            headerTitle = R.string.search_theme;
            description = R.string.search_theme_empty;
            break;
        default:
            // Não fazer nada.
            break;
        }

        if (headerTitle != 0) {
            this.mHeaderTitle.setText(headerTitle);
            // The empty-result text is HTML and is rendered with Html.fromHtml.
            this.mNoResultFound.setText(Html.fromHtml(this.getResources().getString(description)));
        }
    }

    private void mapTabletView(View rootView) {
        // The SearchView exists only in layouts that include R.id.search_view; without it, no
        // popup is created and the listeners in onStart are skipped.
        this.mSearchView = (SearchView) rootView.findViewById(R.id.search_view);

        if (this.mSearchView != null) {
            this.mSearchOptionsPopup = new SearchOptionsPopup(this.getActivity());

            // Seta a search view ativa com o termo pesquisado
            this.mSearchView.setVisibility(View.VISIBLE);
            this.mSearchView.setQuery(this.mSearchKey, false);
            this.mSearchView.setIconified(false);
            // Together with clearFocus, keeps the expanded field from taking focus when the screen
            // opens.
            this.mSearchView.setFocusable(false);
            this.mSearchView.setOnCloseListener(new SearchCloseListener());
            this.mSearchView.clearFocus();
        }
    }

    class SearchOnItemClickListener implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (mSearchAdapter != null && mSearchAdapter.getItem(position) != null) {
                Object item = mSearchAdapter.getItem(position);

                // An item is opened only when its class matches the current search type. For a
                // user result, the room of that user is opened.
                switch (mSearchType) {
                case RoomSearch:
                    if (item instanceof RoomNodeBean) {
                        openRoomOrUserSearch(((RoomNodeBean) item));
                    }
                    break;
                case UserSearch:
                    if (item instanceof SearchUserBean) {
                        openRoomOrUserSearch(((SearchUserBean) item).getRoomNodeBean());
                    }
                    break;
                case ThemeSearch:
                    if (item instanceof ThemeNodeBean) {
                        openThemeSearch(((ThemeNodeBean) item));
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }

    class TryAgainButtonClickListener implements View.OnClickListener {

        public void onClick(View v) {
            // Forces a reload with the current type and key, even when the adapter still holds
            // data.
            doSearch(mSearchType, mSearchKey, true);
        }

    }

    class SearchListListener implements AsyncTaskListener {

        public void onPreExecute() {
            Utils.updateVisibility(new View[] { mLoading }, null, new View[] { mHeaderTitle, mNoResultFound,
                    mSearchListView, mEmptyArea });
        }

        /**
         * Results are shown only for a valid SearchNodeBean. null, an invalid SearchNodeBean and
         * any BaseBean show the no-result text. A result of another type changes no view, and
         * sendMetrics runs in every case.
         */
        public void onPostExecute(Object request) {
            if (request == null) {
                Utils.updateVisibility(new View[] { mNoResultFound }, null, new View[] { mLoading, mSearchListView,
                        mHeaderTitle, mEmptyArea });
            } else if (request instanceof SearchNodeBean) {
                SearchNodeBean searchNodeBean = (SearchNodeBean) request;

                if (searchNodeBean.isValid()) {
                    Utils.updateVisibility(new View[] { mHeaderTitle, mSearchListView }, null, new View[] { mLoading,
                            mNoResultFound, mEmptyArea });
                } else {
                    Log.e(TAG, "Exceptional state: empty list, shouldn't have return SearchNodeBean");
                    Utils.updateVisibility(new View[] { mNoResultFound }, null, new View[] { mLoading, mSearchListView,
                            mHeaderTitle, mEmptyArea });
                }
            } else if (request instanceof BaseBean) {
                BaseBean baseBean = (BaseBean) request;

                // Se a busca retornou um erro, exibe a mensagem.
                if (baseBean.hasError()) {
                    // A descrição do erro é convertida em JSONObject para
                    // obter um objeto ErrorMessage.
                    try {
                        // The error description is itself JSON. When parsing fails, the raw
                        // description is shown instead.
                        JSONObject errorDescription = UtilsParse.createJsonObject(baseBean.getErrorMessage()
                                .getErrorDescription());

                        ErrorMessage errorMessage = ErrorMessage.parse(errorDescription);

                        mNoResultFound.setText(errorMessage.getErrorDescription());
                    } catch (ParseException e) {
                        mNoResultFound.setText(baseBean.getErrorMessage().getErrorDescription());

                        Log.e(TAG, "Error parsing error message.");
                    }
                }

                // A BaseBean without an error also ends here, showing whatever no-result text is
                // already set.
                Utils.updateVisibility(new View[] { mNoResultFound }, null, new View[] { mLoading, mSearchListView,
                        mHeaderTitle, mEmptyArea });
            }

            sendMetrics();
        }

        public void onCancelled() {
            Utils.updateVisibility(new View[] { mEmptyArea }, null, new View[] { mLoading, mSearchListView,
                    mNoResultFound });
        }
    }

    class SearchCloseListener implements SearchView.OnCloseListener {

        public boolean onClose() {

            // Returning true overrides the SearchView default of clearing the query and
            // iconifying, so the field stays open.
            return true;
        }

    }

    class SearchCallback implements ActionBarBaseActivity.StartSearchCallback {

        @Override
        public void startSearch(SearchType searchType, String searchKey) {
            if (mSearchView != null) {
                // Dropping the adapter makes initialize build a new one and keeps doSearch from
                // reusing old results.
                mListPosition = UNDEF_LIST_POSITION;
                mSearchAdapter = null;

                doSearch(searchType, searchKey, true);
                mSearchView.clearFocus();

                if (mSearchOptionsPopup != null) {
                    mSearchOptionsPopup.dismiss();
                }
            }
        }

    }
}
