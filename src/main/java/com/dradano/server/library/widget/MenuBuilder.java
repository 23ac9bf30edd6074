/*
 * Collects menu entries (title, action, enabled flag) and turns them into a popup menu for a view.
 * Calls to add return the builder so they can be chained. setupForButton then hides the view when
 * no entry was added. Otherwise it installs a click listener: on each click it creates a new
 * PopupMenu, adds the entries, and maps the chosen entry back to its action by list position.
 */
package com.dradano.server.library.widget;

import android.content.Context;
import android.view.Menu;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.PopupMenu;

import com.dradano.server.library.service.Utils;
import com.dradano.server.library.service.text.TextString;

import java.util.ArrayList;
import java.util.List;

public class MenuBuilder {

    private static class MenuBuilderItem {

        private final TextString title;
        private final Runnable action;
        private final boolean enabled;

        private MenuBuilderItem(TextString title, Runnable action, boolean enabled) {
            this.title = title;
            this.action = action;
            this.enabled = enabled;
        }
    }

    /**
     * The position in this list becomes each entry's item id and order, which is how the click
     * listener finds the action.
     */
    private List<MenuBuilderItem> items = new ArrayList<>();

    /**
     * Items added without an explicit flag are enabled.
     */
    public MenuBuilder add(@StringRes int titleResource, Runnable action) {
        return add(titleResource, action, true);
    }

    public MenuBuilder add(String title, Runnable action, boolean enabled) {
        return add(TextString.create(title), action, enabled);
    }

    public MenuBuilder add(@StringRes int titleResource, Runnable action, boolean enabled) {
        return add(TextString.create(titleResource), action, enabled);
    }

    private MenuBuilder add(final TextString title, final Runnable action, final boolean enabled) {
        items.add(new MenuBuilderItem(title, action, enabled));
        return this;
    }

    private MenuBuilder build(final Context context, final Menu menu) {
        for (int index = 0; index < items.size(); ++ index) {
            final MenuBuilderItem item = items.get(index);
            // The index is used both as item id and as sort order. Entry 0 is shown first, and
            // picking it runs items.get(0).action. The resolved title passes through
            // Utils.fromHtml before display.
            menu.add(Menu.NONE, index, index, Utils.fromHtml(TextString.get(context, item.title)))
                    .setEnabled(item.enabled);
        }
        return this;
    }

    private PopupMenu.OnMenuItemClickListener buildPopupMenuItemListener() {
        return item -> {
            items.get(item.getItemId()).action.run();
            // Returning true reports the click as handled.
            return true;
        };
    }

    private boolean isEmpty() {
        return items.isEmpty();
    }

    public static void setupForButton(final View button, final MenuBuilder builder) {
        // Visibility is decided once, from the entries present at this call.
        button.setVisibility(builder.isEmpty() ? View.GONE : View.VISIBLE);
        if (!builder.isEmpty()) {
            button.setOnClickListener(view -> show(view, builder));
        }
    }

    private static void show(final View view, final MenuBuilder builder) {
        Context context = view.getContext();
        PopupMenu menu = new PopupMenu(context, view);
        // Each click builds into a fresh PopupMenu's menu, so repeated clicks don't add the
        // entries twice.
        menu.setOnMenuItemClickListener(builder
                .build(context, menu.getMenu())
                .buildPopupMenuItemListener());
        menu.show();
    }

}
