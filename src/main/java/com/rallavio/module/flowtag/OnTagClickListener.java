/*
 * Callback for a tap on a tag, given the layout, the tapped child and its adapter position.
 */
package com.rallavio.module.flowtag;

import android.view.View;

public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
