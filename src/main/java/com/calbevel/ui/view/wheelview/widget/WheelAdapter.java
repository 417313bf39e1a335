/*
 * Declares a wheel's item count, its string item by index, and its maximum length.
 */
package com.calbevel.ui.view.wheelview.widget;

public interface WheelAdapter {

	 
    int getItemsCount();
     
 
    String getItem(int index);
     
 
    
	int getMaximumLength();
}
