/*
 * Binds each TextGroup row by putting the group's title into the row's title text, and passes the
 * item-action listener on to ViewListAdapter.
 */
package com.dradano.server.library.widget.textgroup;

import android.content.Context;

import com.dradano.server.library.model.textgroup.TextGroup;
import com.dradano.server.library.widget.ViewListAdapter;

class TextGroupAdapter extends ViewListAdapter<TextGroup> {

    TextGroupAdapter(OnItemAction<TextGroup> listener) {
        super(listener);
    }

    @Override
    protected void onBindViewHolder(Context context, ViewListAdapter.ViewHolder viewHolder,
            TextGroup item) {
        viewHolder.setTitleText(item.title);
    }

}
