/*
 * A RecyclerView adapter base that keeps its own copy of the items and binds each one into a
 * shared row layout: a title, an optional button and a child container. onBindViewHolder stores
 * the item as the holder's model, then passes context, holder and item to the subclass's abstract
 * bind. The subclass configures the row through the holder's chained setters. Taps on the title or
 * button go to the OnItemAction listener with the holder's model, which is the item last bound to
 * that row.
 */
package com.dradano.server.library.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.dradano.server.library.R;
import com.dradano.server.library.service.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract public class ViewListAdapter<T> extends RecyclerView.Adapter<ViewListAdapter.ViewHolder<T>> {

    @SuppressWarnings({"unused", "RedundantSuppression"})
    public static class ViewHolder<T> extends RecyclerView.ViewHolder {

        // May be null; both click helpers check before calling it.
        private final OnItemAction<T> listener;
        private final TextView viewText;
        private final ImageView viewButton;
        private final ViewGroup viewChildren;
        // Null until the first bind.
        private T model = null;

        public ViewHolder(Context context, ViewGroup parent, OnItemAction<T> listener,
                          @LayoutRes int layout) {
            // Inflated without attaching, so RecyclerView adds it itself while parent still
            // supplies layout params.
            super(LayoutInflater.from(context).inflate(layout, parent, false));
            this.listener = listener;
            viewText = itemView.findViewById(R.id.title);
            viewButton = itemView.findViewById(R.id.button);
            viewChildren = itemView.findViewById(R.id.children);
            // Title and button start clickable. Holders are reused, so a setting made during one
            // bind stays until a later bind changes it.
            setButtonClickable(true);
            setTitleClickable(true);
        }

        public ViewHolder(ViewGroup parent, OnItemAction<T> listener, @LayoutRes int layout) {
            this(parent.getContext(), parent, listener, layout);
        }

        public ViewHolder<T> setPaddingStart(boolean value) {
            // Sets only start padding, zeroing the other sides. Relative padding becomes right
            // padding in RTL. Passing false clears it.
            ViewCompat.setPaddingRelative(itemView,
                    value
                            ? itemView.getResources()
                                .getDimensionPixelSize(R.dimen.list_item_padding_start)
                            : 0,
                    0,
                    0,
                    0
            );
            return this;
        }

        public T setModel(T item) {
            model = item;
            // Returning the item lets onBindViewHolder store it and pass it on in one expression.
            return item;
        }

        public T getModel() {
            return model;
        }

        public ViewHolder<T> setTitleText(CharSequence charSequence) {
            viewText.setText(charSequence);
            return this;
        }

        public ViewHolder<T> setTitleIcon(VectorDrawableCompat drawable) {
            if (drawable != null) {
                // The tint uses the title's current text color. If both change, setTitleColor must
                // run first for the icon to match.
                drawable.setTint(viewText.getCurrentTextColor());
            }
            // Placed at the relative end, so the icon follows the text: right in LTR, left in RTL.
            TextViewCompat.setCompoundDrawablesRelative(viewText,
                    null, null, drawable, null);
            return this;
        }

        public ViewHolder<T> setTitleColor(boolean isPrimary) {
            Context context = viewText.getContext();
            viewText.setTextColor(isPrimary
                    ? Utils.getThemeAccentColor(context, R.color.main)
                    : ContextCompat.getColor(context, R.color.text)
            );
            return this;
        }

        public ViewHolder<T> setTitleClickable(boolean enabled) {
            // A non-null click listener also makes the view clickable. So the old listener is
            // cleared first, and a new one is set only when enabled.
            viewText.setOnClickListener(null);
            viewText.setClickable(enabled);
            if (enabled) {
                viewText.setOnClickListener(view -> onItemSelected());
            }
            return this;
        }

        public ViewHolder<T> setButtonIcon(VectorDrawableCompat drawable) {
            viewButton.setImageDrawable(drawable);
            return this;
        }

        public ViewHolder<T> setButtonTooltip(@StringRes int text) {
            Tooltip.attachToLongClick(viewButton, text);
            return this;
        }

        public ViewHolder<T> setButtonClickable(boolean enabled) {
            // The layout may lack a button. The other button setters use viewButton directly, so
            // they need a layout that has one.
            if (viewButton != null) {
                viewButton.setOnClickListener(enabled
                        ? view -> onItemButtonClicked()
                        : null);
                viewButton.setClickable(enabled);
                // Disabling also switches the button to its disabled look.
                viewButton.setEnabled(enabled);
            }
            return this;
        }

        public ViewHolder<T> setButtonVisible(boolean value) {
            viewButton.setVisibility(value ? View.VISIBLE : View.GONE);
            return this;
        }

        public ViewHolder<T> setChildren(View[] children) {
            viewChildren.removeAllViews();
            for (View child : children) {
                // A view may have only one parent, and addView throws IllegalStateException
                // otherwise. Detaching first lets the same views move from another row into this
                // one.
                ViewParent parent = child.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(child);
                }
                viewChildren.addView(child);
            }
            return this;
        }

        public ViewGroup getChildrenContainer() {
            return viewChildren;
        }

        private void onItemSelected() {
            if (listener != null) {
                listener.onItemSelected(model);
            }
        }

        private void onItemButtonClicked() {
            if (listener != null) {
                listener.onItemButtonClicked(model);
            }
        }

    }

    public interface OnItemAction<T> {
        void onItemSelected(T item);
        void onItemButtonClicked(T item);
    }

    private final OnItemAction<T> listener;
    /**
     * Filled by setList, so later changes to the caller's list or array don't reach the adapter.
     */
    private final List<T> list;

    public ViewListAdapter(OnItemAction<T> listener) {
        this.list = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    @NonNull
    public ViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses view_list_item, whatever viewType is.
        return new ViewHolder<>(parent, listener, R.layout.view_list_item);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder<T> holder, int position) {
        // The model is set before the subclass binds, so clicks on this row report this item.
        onBindViewHolder(holder.itemView.getContext(), holder, holder.setModel(list.get(position)));
    }

    abstract protected void onBindViewHolder(Context context, ViewHolder<T> holder, T item);

    protected void setList(List<T> list) {
        this.list.clear();
        this.list.addAll(list);
        // notifyDataSetChanged redraws every row, with no per-item change animations.
        notifyDataSetChanged();
    }

    public void setList(T[] list) {
        this.list.clear();
        Collections.addAll(this.list, list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
