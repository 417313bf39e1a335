// Stand-in for the SpringView library's BaseHeader: base of a pull-down (refresh) header; SpringView
// calls its SpringView.DragHander methods while the user drags and while refreshing.
package com.liaoinstan.springview.container;

import com.liaoinstan.springview.widget.SpringView;

public abstract class BaseHeader implements SpringView.DragHander {
}
