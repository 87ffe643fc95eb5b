/*
 * Receives a clicked bottom-menu item together with its view.
 */
package ui.clicklisteners;

import android.view.View;

import app.menu.BottomMenu;

public interface MediaItemClickListener {
    public void onItemClick(BottomMenu item, View v);
}
