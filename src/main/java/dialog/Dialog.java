/*
 * Wraps a platform AlertDialog. The Builder gathers settings through chained calls, and show()
 * passes them to the constructor, which turns them into an AlertDialog.Builder and creates the
 * dialog. showDialog then shows it and colours the positive button. A text input takes the single
 * custom view slot before a custom layout does. Callbacks receive this wrapper, so they can
 * dismiss it or read getCustomView.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

/**
 * A dialog made by its Builder: a single-choice list, a text input, a custom view, or just a
 * title and buttons.
 */
public class Dialog {
    /**
     * The Dialog passes null for view; which is the index into items and text is the entry at that
     * index.
     */
    public interface ListCallback {
        /** Returns whether the choice is taken. */
        boolean onSelection(Dialog dialog, View view, int which, CharSequence text);
    }

    public interface ButtonCallback {
        void onClick(Dialog dialog, DialogAction action);
    }

    /**
     * Gets the EditText's text at the moment the positive button is pressed.
     */
    public interface InputCallback {
        void onInput(Dialog dialog, CharSequence input);
    }

    private final AlertDialog alertDialog;
    private final View customView;
    private final Builder builder;

    private Dialog(final Builder b) {
        builder = b;
        // cancelable decides whether the back key closes the dialog; touches outside are set apart
        // at 193, on the created dialog.
        AlertDialog.Builder ab = new AlertDialog.Builder(b.context).setCancelable(b.cancelable);
        if (b.title != null) {
            SpannableString title = new SpannableString(b.title);
            if (b.titleColor != null) {
                // The span colours the whole title.
                title.setSpan(new ForegroundColorSpan(b.titleColor), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ab.setTitle(title);
        }
        if (b.items != null) {
            // With selectedIndex -1, no entry starts checked.
            ab.setSingleChoiceItems(b.items, b.selectedIndex, (d, which) -> {
                // The dialog closes only when the callback returns true and keepOpen() was not
                // called.
                if (b.listCallback.onSelection(this, null, which, b.items[which]) && !b.keepOpen) {
                    dismiss();
                }
            });
        }
        // The field exists only when input(...) set a callback, so hint, prefill and inputRange
        // have no effect otherwise.
        final EditText input = b.inputCallback == null ? null : new EditText(b.context);
        if (input != null) {
            input.setHint(b.inputHint);
            input.setText(b.inputPrefill);
            // The default limit of Integer.MAX_VALUE means no practical cap.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(b.inputMax)});
            // inputColor is a colour resource id, and 0 means none was set.
            if (b.inputColor != 0) {
                ViewCompat.setBackgroundTintList(input, ColorStateList.valueOf(ContextCompat.getColor(b.context, b.inputColor)));
            }
            customView = input;
        } else {
            // Inflating with a null parent drops the root's layout_ attributes.
            customView = b.customLayout == 0 ? null : LayoutInflater.from(b.context).inflate(b.customLayout, null);
        }
        // customView is null here when neither an input nor a layout was set.
        ab.setView(customView);
        // With an input but no positive text, the button is labelled with the platform's OK
        // string.
        if (b.positiveText != null || input != null) {
            ab.setPositiveButton(b.positiveText != null ? b.positiveText : b.context.getString(android.R.string.ok), (d, w) -> {
                // The input callback runs before onPositive, so onPositive sees the text already
                // delivered.
                if (input != null) b.inputCallback.onInput(this, input.getText());
                if (b.onPositive != null) b.onPositive.onClick(this, DialogAction.POSITIVE);
            });
        }
        if (b.negativeText != null) {
            ab.setNegativeButton(b.negativeText, (d, w) -> {
                if (b.onNegative != null) b.onNegative.onClick(this, DialogAction.NEGATIVE);
            });
        }
        alertDialog = ab.create();
        alertDialog.setCanceledOnTouchOutside(b.canceledOnTouchOutside);
    }

    public View getCustomView() {
        return customView;
    }

    public void dismiss() {
        alertDialog.dismiss();
    }

    /**
     * The colour is set after show() because getButton returns null until the dialog is shown.
     */
    private Dialog showDialog() {
        alertDialog.show();
        // The null check covers dialogs that have no positive button.
        if (builder.positiveColor != null && alertDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(builder.positiveColor);
        }
        return this;
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private Integer titleColor;
        private CharSequence[] items;
        /**
         * -1 means no entry is checked at first.
         */
        private int selectedIndex = -1;
        private ListCallback listCallback;
        private boolean keepOpen;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private Integer positiveColor;
        private ButtonCallback onPositive;
        private ButtonCallback onNegative;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private int customLayout;
        private CharSequence inputHint;
        private CharSequence inputPrefill;
        private InputCallback inputCallback;
        /**
         * Stays at Integer.MAX_VALUE unless inputRange sets it.
         */
        private int inputMax = Integer.MAX_VALUE;
        private int inputColor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            // Resource texts are read at once through the builder's context.
            title = context.getText(titleRes);
            return this;
        }

        public Builder titleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder items(int arrayRes) {
            items = context.getResources().getTextArray(arrayRes);
            return this;
        }

        /**
         * This takes effect only together with items(...), since the constructor reads both.
         */
        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallback callback) {
            this.selectedIndex = selectedIndex;
            listCallback = callback;
            return this;
        }

        /** A choice in the list does not close the dialog. */
        public Builder keepOpen() {
            keepOpen = true;
            return this;
        }

        public Builder positiveText(int textRes) {
            positiveText = context.getText(textRes);
            return this;
        }

        public Builder negativeText(int textRes) {
            negativeText = context.getText(textRes);
            return this;
        }

        public Builder positiveColor(int color) {
            positiveColor = color;
            return this;
        }

        public Builder onPositive(ButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(ButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceled) {
            canceledOnTouchOutside = canceled;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            customLayout = layoutRes;
            return this;
        }

        /** A text field; the positive button (OK unless set) hands its text to the callback. */
        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            inputHint = hint;
            inputPrefill = prefill;
            inputCallback = callback;
            return this;
        }

        /** The input takes at most max characters; its line is drawn in colorRes. */
        public Builder inputRange(int min, int max, int colorRes) {
            inputMax = max;
            inputColor = colorRes;
            return this;
        }

        /**
         * Each call builds and shows a new AlertDialog.
         */
        public Dialog show() {
            return new Dialog(this).showDialog();
        }
    }
}
