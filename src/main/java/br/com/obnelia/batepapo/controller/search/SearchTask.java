package br.com.obnelia.batepapo.controller.search;

import android.content.Context;

import br.com.obnelia.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.batepapo.controller.BaseRequestModelTask;
import br.com.obnelia.batepapo.model.business.search.a;

/**
 * AsyncTask for search a term in users, rooms or themes.
 */
public class SearchTask extends BaseRequestModelTask<String, Void> {

    /**
     * Constructor of {@link br.com.obnelia.batepapo.controller.search.SearchTask}
     *
     * @param listener   {@link br.com.obnelia.batepapo.controller.AsyncTaskListener} - listener used
     * @param context    {@link android.content.Context}
     * @param searchType {@link br.com.obnelia.batepapo.model.business.search.a.a_2} - search type (users, rooms or themes)
     */
    public SearchTask(AsyncTaskListener listener, Context context, a.a_2 searchType) {
        // The search type is fixed for the life of this task, so a changed type only applies to
        // the task built by the next loadData.
        super(new a(searchType), listener, context);
    }

}
