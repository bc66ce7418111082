/*
 * Button callback that receives the clicked view and the dialog, typed T, that owns it.
 */
package app.listener;

import android.view.View;

public interface DialogButtonListener<T> {

    void onClick(View view, T dialog);
}
