/*
 * Shows one tutorial page, whose image, title and description resource ids travel in the fragment
 * arguments from newInstance to onCreateView. Keeping them in the arguments rather than in fields
 * lets the system rebuild the page after recreation.
 */
package br.com.obnelia.tutorial.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.obnelia.tools.widgets.textview.CustomTextView;
import br.com.obnelia.tutorial.R;

public class TutorialPageFragment extends Fragment {

    private static final String IMAGE_ID = "IMAGE_ID";
    private static final String TITLE_ID = "TITLE_ID";
    private static final String DESCRIPTION_ID = "DESCRIPTION_ID";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viewpager_item, container, false);

        Bundle args = getArguments();
        if (args != null) {
            // A missing key reads as 0, so each check below leaves that view as the layout defines
            // it when no id was passed.
            int image = args.getInt(IMAGE_ID);
            if (image > 0) {
                ((ImageView) view.findViewById(R.id.viewpager_item_image)).setImageResource(image);
            }

            int title = args.getInt(TITLE_ID);
            if (title > 0) {
                ((CustomTextView) view.findViewById(R.id.viewpager_item_title)).setText(title);
            }

            int description = args.getInt(DESCRIPTION_ID);
            if (description > 0) {
                ((CustomTextView) view.findViewById(R.id.viewpager_item_description)).setText(description);
            }
        }

        return view;
    }

    /**
     * Stores the three ids under the keys onCreateView reads; passing 0 for any of them leaves
     * that part of the layout unchanged.
     */
    public static TutorialPageFragment newInstance(int imageId, int titleId, int descriptionId) {
        TutorialPageFragment frag = new TutorialPageFragment();
        Bundle args = new Bundle();
        args.putInt(IMAGE_ID, imageId);
        args.putInt(TITLE_ID, titleId);
        args.putInt(DESCRIPTION_ID, descriptionId);
        frag.setArguments(args);
        return frag;
    }

}
