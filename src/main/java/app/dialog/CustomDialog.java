/*
 * A one-button dialog built in code as a vertical layout holding a title, a message and a button,
 * all padded by 16dp. The fluent setters fill those views and return the dialog, so calls chain
 * before show(). Pressing the button runs the positive listener when one is set and then always
 * dismisses the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.listener.DialogButtonListener;

/**
 * A dialog with a title, a message and one button; the button calls its listener with the dialog
 * and closes it.
 */
public class CustomDialog extends Dialog {

    private final LinearLayout content;
    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    private DialogButtonListener<CustomDialog> positiveListener;

    public CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp in pixels: at density 2.0 this is 32 px, at 1.5 it is 24, and at 1.33 the cast
        // truncates 21.28 to 21.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(18);
        messageView = new TextView(context);
        messageView.setTextColor(Color.LTGRAY);
        // Only vertical padding, so the message stands apart from the title above it and the
        // button below it.
        messageView.setPadding(0, padding, 0, padding);
        positiveButton = new Button(context);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v, CustomDialog.this);
                }
                // Dismiss runs after the listener, so the listener still sees the dialog open and
                // receives it as its second argument.
                dismiss();
            }
        });
        content.addView(titleView);
        content.addView(messageView);
        content.addView(positiveButton);
        setContentView(content);
    }

    public CustomDialog setBackgroundColor(int color) {
        content.setBackgroundColor(color);
        return this;
    }

    public CustomDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public CustomDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public CustomDialog setPositiveText(String text) {
        positiveButton.setText(text);
        return this;
    }

    public CustomDialog setOnPositiveListener(DialogButtonListener<CustomDialog> listener) {
        positiveListener = listener;
        return this;
    }
}
