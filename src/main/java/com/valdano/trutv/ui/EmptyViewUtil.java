package com.valdano.trutv.ui;

import android.view.View;
import android.widget.TextView;

import com.valdano.trutv.R;

/**
 * Every method expects emptyView to contain children with ids no_content, spinner and no_results;
 * a missing id makes findViewById return null and the call throw.
 */
public class EmptyViewUtil
{
	/**
	 * Methods that switch the visibility of the no-content, loading spinner and no-results views
	 * inside an empty view. They are static so they can be easily shared among classes.
	 */
	public static void showNoContentAvailable(View emptyView) {
  
		// Each of these three methods sets exactly one of the three child views to VISIBLE and the
		// other two to GONE, so only one state shows at a time.
		emptyView.findViewById(R.id.no_content).setVisibility(View.VISIBLE);
		emptyView.findViewById(R.id.spinner).setVisibility(View.GONE);
        emptyView.findViewById(R.id.no_results).setVisibility(View.GONE);
    }

    public static void showLoadingSpinner(View emptyView) {
        emptyView.findViewById(R.id.no_content).setVisibility(View.GONE);
        emptyView.findViewById(R.id.spinner).setVisibility(View.VISIBLE);
        emptyView.findViewById(R.id.no_results).setVisibility(View.GONE);
    }

    public static void showNoResults(View emptyView) {
        emptyView.findViewById(R.id.no_content).setVisibility(View.GONE);
        emptyView.findViewById(R.id.spinner).setVisibility(View.GONE);
        emptyView.findViewById(R.id.no_results).setVisibility(View.VISIBLE);
    }

    /**
     * Shows the no-results view first, then sets its text; the view with id no_results is cast to
     * TextView, so its layout element must be one.
     */
    public static void showNoResultsMessage(View emptyView, int stringID) {

        showNoResults(emptyView);
        TextView noResultsTextView = (TextView) emptyView.findViewById(R.id.no_results);
        noResultsTextView.setText(stringID);    

	}
}
