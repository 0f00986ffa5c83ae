/*
 * Builds and shows the app's alert dialog. Builder collects the texts, listeners and flags. create
 * inflates the standard layout or one the caller names, looks up each part by id, hides each part
 * with nothing to show and wires the buttons. Each lookup is null-checked, so a custom layout may
 * leave out any of the ids. The built dialog keeps only the touch-outside listener in a field.
 * onTouchEvent tests each touch with isOutside and calls that listener before the default
 * handling, which can cancel a cancelable dialog.
 */
package com.uc108.mobile.basecontent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.uc108.mobile.basecontent.R;

/**
 * The app's alert dialog: a title, a description or a custom content view, and up to two buttons.
 * Built with {@link Builder}.
 */
public class HallAlertDialog extends Dialog {

    /**
     * Told when the user touches outside the dialog window.
     */
    public interface OnTouchOutsideListener {
        void onTouchOutside();
    }

    /**
     * Set by Builder.create; when null, touches outside are not reported.
     */
    private OnTouchOutsideListener outsideListener;

    public HallAlertDialog(Context context) {
        // Every instance is themed with HallAlertDialogStyle.
        super(context, R.style.HallAlertDialogStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener hears the touch before super.onTouchEvent, which may go on to cancel and
        // dismiss the dialog.
        if (outsideListener != null && isOutside(event)) {
            outsideListener.onTouchOutside();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Key handling for the dialog, back included; returns the dialog for chaining.
     */
    public HallAlertDialog setOnBackPressed(DialogInterface.OnKeyListener listener) {
        // Replaces any key listener set before. Returning true from it for the back key stops the
        // dialog from being cancelled.
        setOnKeyListener(listener);
        return this;
    }

    private boolean isOutside(MotionEvent event) {
        // An ACTION_OUTSIDE event counts as outside without any bounds check.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return true;
        }
        // Only a down event is measured, so one gesture reports at most one outside touch. Without
        // a window there is nothing to measure.
        if (event.getAction() != MotionEvent.ACTION_DOWN || getWindow() == null) {
            return false;
        }
        View decorView = getWindow().getDecorView();
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Coordinates are relative to the window, so points left of or above it are negative.
        // Example: with a 600 by 400 decor view, a down at (650, 100) is outside and one at (300,
        // 200) is inside.
        return x < 0 || y < 0 || x > decorView.getWidth() || y > decorView.getHeight();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence description;
        private View contentView;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnCancelListener cancelListener;
        private OnTouchOutsideListener outsideListener;
        /**
         * Used both for cancel by the back key and for cancel on an outside touch.
         */
        private boolean cancelable = true;
        private boolean autoDismiss = true;
        /**
         * -1 keeps the layout's own panel background; 0 clears it; a positive id replaces it.
         */
        private int backgroundResId = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            // The resource overloads read the text now, through the builder's context.
            return setTitle(context.getText(titleId));
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public Builder setDescription(int descriptionId) {
            return setDescription(context.getText(descriptionId));
        }

        /**
         * Shown in place of the description.
         */
        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Whether a button click also dismisses the dialog. Defaults to true.
         */
        public Builder setDialogAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setOutsideListener(OnTouchOutsideListener outsideListener) {
            this.outsideListener = outsideListener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setOncancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * Background drawable of the dialog panel; 0 means none (transparent).
         */
        public Builder setBackground(int resId) {
            this.backgroundResId = resId;
            return this;
        }

        public HallAlertDialog create() {
            // Uses the standard layout; the 0 layout id is ignored because useLayout is false.
            return create(false, 0);
        }

        /**
         * With useLayout true the dialog is built from layoutId instead of the standard layout.
         * That layout takes the same ids (tv_hall_alert_title, tv_hall_alert_description,
         * btn_hall_alert_positive, btn_hall_alert_negative ...); the ids it lacks are skipped.
         */
        public HallAlertDialog create(boolean useLayout, int layoutId) {
            final HallAlertDialog dialog = new HallAlertDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Inflated without a parent, because setContentView below attaches it to the dialog.
            View root = LayoutInflater.from(context).inflate(useLayout ? layoutId : R.layout.dialog_hall_alert, null);
            View panel = root.findViewById(R.id.ll_hall_alert_panel);
            if (panel != null) {
                if (backgroundResId == 0) {
                    panel.setBackgroundResource(0);
                } else if (backgroundResId > 0) {
                    panel.setBackgroundResource(backgroundResId);
                }
            }

            TextView titleTv = (TextView) root.findViewById(R.id.tv_hall_alert_title);
            if (titleTv != null) {
                // A null or empty title hides the title view instead of leaving a blank line.
                if (TextUtils.isEmpty(title)) {
                    titleTv.setVisibility(View.GONE);
                } else {
                    titleTv.setText(title);
                }
            }

            View descriptionContainer = root.findViewById(R.id.ll_descriptionContainer);
            TextView descriptionTv = (TextView) root.findViewById(R.id.tv_hall_alert_description);
            FrameLayout contentContainer = (FrameLayout) root.findViewById(R.id.fl_hall_alert_content);
            // The content view is used only when the layout has a container for it; otherwise the
            // description branch runs.
            if (contentView != null && contentContainer != null) {
                if (descriptionTv != null) {
                    descriptionTv.setVisibility(View.GONE);
                }
                // A view may have only one parent, so it is taken out of any earlier one first;
                // this lets the same view go into a second dialog.
                if (contentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                contentContainer.addView(contentView);
            } else {
                if (contentContainer != null) {
                    contentContainer.setVisibility(View.GONE);
                }
                // With no description the whole description container is hidden, not just the text
                // view.
                if (TextUtils.isEmpty(description)) {
                    if (descriptionContainer != null) {
                        descriptionContainer.setVisibility(View.GONE);
                    }
                } else if (descriptionTv != null) {
                    descriptionTv.setText(description);
                }
            }

            Button positiveBtn = (Button) root.findViewById(R.id.btn_hall_alert_positive);
            Button negativeBtn = (Button) root.findViewById(R.id.btn_hall_alert_negative);
            // Both buttons are wired the same way; which tells the shared listener type which one
            // was clicked.
            bindButton(dialog, positiveBtn, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, negativeBtn, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            View buttonBar = root.findViewById(R.id.ll_hall_alert_buttons);
            // The bar hides only when neither text was set. An empty string still counts as set
            // and shows an empty button.
            if (buttonBar != null && positiveText == null && negativeText == null) {
                buttonBar.setVisibility(View.GONE);
            }

            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            // One flag controls both back-key cancel and cancel on an outside touch.
            dialog.setCanceledOnTouchOutside(cancelable);
            // Read in onTouchEvent; the builder sets the field directly, as it has no setter.
            dialog.outsideListener = outsideListener;
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
            return dialog;
        }

        public HallAlertDialog show() {
            // Shows the dialog built from the standard layout and returns it, so the caller can
            // dismiss it later.
            HallAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        private void bindButton(final HallAlertDialog dialog, Button button, CharSequence text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // A layout without this button's id just skips it.
            if (button == null) {
                return;
            }
            // A null text hides the button, and the listener given with it is never used.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener still lets the click dismiss the dialog when autoDismiss is
                    // on.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    // autoDismiss is read from the builder at click time, so changing it on the
                    // builder after create still affects this dialog's buttons.
                    if (autoDismiss) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
