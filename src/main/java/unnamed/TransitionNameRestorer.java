/*
 * Resets the transition name of each view in the list to the value the map holds under its current
 * name. A name that is not in the map gives null, and that null is set as the view's transition
 * name.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.Map;

public class TransitionNameRestorer implements Runnable {
  public final ArrayList views;
  public final Map transitionNames;

  public TransitionNameRestorer(TransitionHost transitionHost, ArrayList views, Map transitionNames) {
    this.views = views;
    this.transitionNames = transitionNames;
  }

  public void run() {
    int j = views.size();

    for(int i = 0; i < j; ++i) {
      View sharedElement = (View)views.get(i);
      String transitionName = sharedElement.getTransitionName();
      String restored = (String)transitionNames.get(transitionName);
      sharedElement.setTransitionName(restored);
    }
  }
}
