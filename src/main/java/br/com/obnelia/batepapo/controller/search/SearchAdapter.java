/*
 * Shows search results as list rows and runs the search that fills them. loadData builds a new
 * SearchTask from the current search type, and its result comes back through mSearchListListener.
 * That listener empties the adapter, adds users, then rooms, then themes from a SearchNodeBean,
 * passes each callback on to the fragment's listener and then refreshes the list. getView picks a
 * row layout from the same search type, so setSearchType must be called before loadData and before
 * rows are drawn. mapViews fills only the sub-views the chosen layout actually contains.
 */
package br.com.obnelia.batepapo.controller.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.search.SearchNodeBean;
import br.com.obnelia.batepapo.bean.search.SearchUserBean;
import br.com.obnelia.batepapo.bean.themetree.RoomNodeBean;
import br.com.obnelia.batepapo.bean.themetree.ThemeNodeBean;
import br.com.obnelia.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.batepapo.model.business.search.a;
import br.com.obnelia.batepapo.utils.UtilsDrawable;
import br.com.obnelia.batepapo.utils.config.ChatUOLSingleton;
import br.com.obnelia.batepapo.view.components.maskimageview.MaskImageView;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SearchAdapter extends ArrayAdapter<Object> {

    // Log Cat
    private static String TAG = "SearchAdapter";

    /**
     * Held weakly so the adapter does not keep the context alive; each use calls get() again
     * instead of caching the context.
     */
    private WeakReference<Context> mContext = null;

    /**
     * Only the latest task is kept: each loadData call replaces it, so cancelLoad can only reach
     * the most recent request.
     */
    private SearchTask mTask = null;

    /**
     * Read in two places: when a task is built in loadData and when a row layout is chosen in
     * getView.
     */
    private a.a_2 mSearchType = null;

    /**
     * Set by cancelLoad only when a task exists, and reset by every loadData call, so it describes
     * only the current request.
     */
    private boolean mWasCanceled;

    private AsyncTaskListener mSearchListListener = new AsyncTaskListener() {
        @Override
        public void onPostExecute(Object obj) {

            // Clearing first stops results from piling up across searches; a result that is not a
            // SearchNodeBean leaves the list empty.
            clear();

            if (obj instanceof SearchNodeBean) {
                SearchNodeBean searchNode = (SearchNodeBean) obj;

                if (searchNode.getUsers() != null) {
                    addAll(searchNode.getUsers());
                }
                if (searchNode.getRooms() != null) {
                    addAll(searchNode.getRooms());
                }
                if (searchNode.getThemes() != null) {
                    addAll(searchNode.getThemes());
                }
            }
            // The fragment is told after the items are added but before the list is refreshed, so
            // it can read getCount() or wasRequestCanceled() with the new data in place.
            if (mFragmentListener != null) {
                mFragmentListener.onPostExecute(obj);
            }

            notifyDataSetChanged();
        }

        @Override
        public void onCancelled() {
            if (mFragmentListener != null) {
                mFragmentListener.onCancelled();
            }
        }

        @Override
        public void onPreExecute() {
            if (mFragmentListener != null) {
                mFragmentListener.onPreExecute();
            }
        }
    };

    /**
     * Declared after mSearchListListener, but only read when a callback runs, and by then the
     * constructor has set it; it may be null, so every use is guarded.
     */
    private AsyncTaskListener mFragmentListener = null;

    public SearchAdapter(Context context, int resId, AsyncTaskListener fragmentListener) {
        // A fresh ArrayList gives clear and addAll a backing list they can change.
        super(context, resId, new ArrayList<Object>());
        this.mContext = new WeakReference<>(context);
        mFragmentListener = fragmentListener;
    }

    public void setSearchType(a.a_2 searchType) {
        mSearchType = searchType;
    }

    public void loadData(String keyWord) {
        mWasCanceled = false;
        // The task is replaced even when keyWord is null, so a null keyword leaves an unexecuted
        // task that cancelLoad would target.
        mTask = new SearchTask(mSearchListListener, mContext.get(), mSearchType);
        if (keyWord != null) {
            mTask.executeAsyncTask(new String[]{keyWord});
        }

    }

    public void cancelLoad() {
        if (mTask != null) {
            // The flag is set before cancelling so that cancel callbacks reaching the fragment
            // already see wasRequestCanceled() return true.
            mWasCanceled = true;
            mTask.cancelAsyncTask();
        }
    }

    public boolean wasRequestCanceled() {
        return mWasCanceled;
    }

    /**
     * Method used for get the item view of this adapter. Create only the xml for the specified row or use the xml already created.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View mainView = convertView;
        // A recycled convertView is reused as is; a layout is inflated only when none is given.
        if (mainView == null) {
            // Recupera o objeto LayoutInflater.
            LayoutInflater inflater = (LayoutInflater) mContext.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Room and theme results share one row layout, while user results use the people row.
            if (mSearchType == a.a_2.RoomSearch || mSearchType == a.a_2.ThemeSearch) {
                mainView = inflater.inflate(R.layout.row_level_theme_list, parent, false);
            } else if (mSearchType == a.a_2.UserSearch) {
                mainView = inflater.inflate(R.layout.row_search_people_list, parent, false);
            }
        }
        mapViews(mainView, getItem(position), position);
        return mainView;
    }


    /**
     * Realiza o mapeamento dos dados dos views.
     *
     * @param mainView view principal.
     * @param item     item da view.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void mapViews(View mainView, Object item, int position) {

        // Title
        CustomTextView title = (CustomTextView) mainView.findViewById(R.id.level_theme_title);
        // Each lookup is null-checked because the two row layouts do not share every view id.
        if (title != null) {

            title.setTextColor(UtilsDrawable.createColorStateList(mContext.get(), R.color.row_search_people_list_title, R.color.white));

            // Stays null for an item of any other type, which clears a recycled title.
            String text = null;

            // Se for uma sala
            if (item instanceof RoomNodeBean) {
                text = ((RoomNodeBean) item).getName();
            } else if (item instanceof SearchUserBean) {
                text = ((SearchUserBean) item).getNick();
            } else if (item instanceof ThemeNodeBean) {
                text = ((ThemeNodeBean) item).getName();
            }

            title.setText(text);
        }

        // Bonequinho e número de pessoas
        RelativeLayout peopleLayout = (RelativeLayout) mainView.findViewById(R.id.level_theme_people);
        if (peopleLayout != null) {

            // Caso seja um tema
            if (item instanceof ThemeNodeBean) {
                // Themes hide the people counter; rooms and users show it.
                peopleLayout.setVisibility(View.GONE);
            } else {
                peopleLayout.setVisibility(View.VISIBLE);

                View peopleText = mainView.findViewById(R.id.level_theme_people_text);
                if (peopleText != null) {
                    if (peopleText instanceof CustomTextView) {
                        CustomTextView text = (CustomTextView) peopleText;
                        text.setTextColor(UtilsDrawable.createColorStateList(mContext.get(), R.color.theme_list_number_people_text, R.color.row_search_room_number_people_text));
                        // Defaults to 0, so a user whose room bean is null shows "0" people.
                        int peopleNumber = 0;
                        if (item != null && item instanceof RoomNodeBean) {
                            peopleNumber = ((RoomNodeBean) item).getTotalUsers();
                        } else if (item != null && item instanceof SearchUserBean && ((SearchUserBean) item).getRoomNodeBean() != null) {
                            peopleNumber = ((SearchUserBean) item).getRoomNodeBean().getTotalUsers();
                        }
                        text.setText(String.valueOf(peopleNumber));
                    }
                }

                ImageView peopleImage = (ImageView) mainView.findViewById(R.id.level_theme_circle);
                if (peopleImage != null) {
                    // Se for Android 4.1 pra cima
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        peopleImage.setBackground(UtilsDrawable.createStateListOvalDrawable(mContext.get(), R.color.row_search_room_circle, R.color.white));
                    } else {
                        peopleImage.setBackgroundDrawable(UtilsDrawable.createStateListOvalDrawable(mContext.get(), R.color.row_search_room_circle, R.color.white));
                    }
                }
            }

        }

        // Subtitle
        CustomTextView subtitle = (CustomTextView) mainView.findViewById(R.id.level_theme_subtitle);
        if (subtitle != null) {

            subtitle.setTextColor(UtilsDrawable.createColorStateList(mContext.get(), R.color.row_search_people_list_subtitle, R.color.white));

            // Only users with a known room get a subtitle; every other item gets empty text so a
            // recycled row keeps no old subtitle.
            if (item instanceof SearchUserBean && ((SearchUserBean) item).getRoomNodeBean() != null) {
                RoomNodeBean roomNodeBean = ((SearchUserBean) item).getRoomNodeBean();

                // Valor padrão.
                String text = roomNodeBean.getName();

                // Recupera o dono padrão da configuração remota.
                String defaultOwnerValue = ChatUOLSingleton.getInstance().getAppRemoteConfig().getDefaultOwner();

                // Se o dono não for o padrão (ninguém).
                if (roomNodeBean.getOwner() != null && !defaultOwnerValue.equals(roomNodeBean.getOwner())) {
                    text = getContext().getString(R.string.search_room_opened_by_subscribers_theme, roomNodeBean.getSubtheme(), roomNodeBean.getSubscriberRoomSubtheme());
                }

                subtitle.setText(text);
            } else {
                subtitle.setText("");
            }
        }

        // MaskImage
        MaskImageView maskImage = (MaskImageView) mainView.findViewById(R.id.level_theme_arrow_icon);
        if (maskImage != null) {
            maskImage.setColor(UtilsDrawable.createColorStateList(mContext.get(), R.color.row_search_people_list_arrow, R.color.white));
            maskImage.drawableStateChanged();
        }

        // Container da linha.
        ViewGroup linearLayout = (ViewGroup) mainView.findViewById(R.id.row_level_theme_list_container);

        // Verifica se achou.
        if (linearLayout != null) {

            // Se for Android 4.1 pra cima.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                linearLayout.setBackground(UtilsDrawable.createStateListDrawable(mContext.get(), R.color.row_search_people_list_background, R.color.row_search_people_list_background_selected));
            } else {
                linearLayout.setBackgroundDrawable(UtilsDrawable.createStateListDrawable(mContext.get(), R.color.row_search_people_list_background, R.color.row_search_people_list_background_selected));
            }
        }

        // Divider.
        View divider = mainView.findViewById(R.id.level_theme_divider);
        if (divider != null) {

            // Caso seja o último item, não há a necessidade do divider.
            if (position < (getCount() - 1)) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
        }
    }

}
