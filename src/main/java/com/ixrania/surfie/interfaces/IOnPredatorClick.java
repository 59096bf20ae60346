/*
 * Callbacks for a click on a PredatorView and for approving the predator it shows.
 */
package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.views.social.PredatorView;

public interface IOnPredatorClick {
    void onPredatorClick(PredatorView predatorView);

    void onPredatorApproved(PredatorView predatorView);
}
