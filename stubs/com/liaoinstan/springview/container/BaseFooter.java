// Stand-in for the SpringView library's BaseFooter: base of a pull-up (load more) footer; SpringView
// calls its SpringView.DragHander methods while the user drags and while loading.
package com.liaoinstan.springview.container;

import com.liaoinstan.springview.widget.SpringView;

public abstract class BaseFooter implements SpringView.DragHander {
}
