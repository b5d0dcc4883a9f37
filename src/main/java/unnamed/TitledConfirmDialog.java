/*
 * Builds a confirm-style dialog from a fixed layout that has a title, a message or a custom
 * content view, and up to two buttons. The caller fills the nested Builder through chained
 * setters, each of which returns the builder, and then calls create() or createWithCancelable().
 * Each of those inflates a fresh layout, sizes the window, copies the stored fields into the views
 * and wires button clicks back to the stored DialogInterface listeners, passing the new dialog.
 * The two build methods differ only in cancel handling: createWithCancelable sets back-key and
 * touch-outside cancelling, while create() leaves those as they are and uses the cancelable field
 * only to show or hide the negative button.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravia.common.R;

public class TitledConfirmDialog extends Dialog {
    /**
     * The theme is passed straight to Dialog, and both build methods supply R.style.MyDialog.
     */
    public TitledConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Builds a TitledConfirmDialog from the fields set below. Clicks never dismiss the dialog on their
     * own, so a listener has to do that itself.
     */
    public static class Builder {
        public Context context;
        public String title;
        public String message;
        public String positiveText;
        public String negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        /**
         * Zero means no color was set, so the title keeps the color from the layout. As a result,
         * a color whose int value is 0 cannot be applied.
         */
        public int titleColor = 0;
        /**
         * Used only when message is null, and then it replaces every child of the layout's content
         * container.
         */
        public View contentView;
        // When set, create() hides the negative button
        public boolean cancelable;
        /**
         * Gravity applied to the message text only; it has no effect on a contentView.
         */
        public int gravity = Gravity.CENTER;
        public int titleGravity = Gravity.CENTER;

        /**
         * Every other field starts null, false or at its declared default. The context is used for
         * the inflater, the dialog and the window lookup.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public TitledConfirmDialog.Builder setMessageGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public TitledConfirmDialog.Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public TitledConfirmDialog.Builder setNegativeButton(String title, DialogInterface.OnClickListener listener) {
            this.negativeText = title;
            this.negativeListener = listener;
            return this;
        }

        public TitledConfirmDialog.Builder setPositiveButton(String title, DialogInterface.OnClickListener listener) {
            this.positiveText = title;
            this.positiveListener = listener;
            return this;
        }

        public TitledConfirmDialog.Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public TitledConfirmDialog.Builder setTitleGravity(int gravity) {
            this.titleGravity = gravity;
            return this;
        }

        public TitledConfirmDialog.Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        /**
         * Runs the same build as create(), but the flag controls both back-key and touch-outside
         * cancelling. The cancelable field is not read, so the negative button shows whenever
         * negativeText is set.
         */
        public TitledConfirmDialog createWithCancelable(boolean cancelableOutside) {
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            TitledConfirmDialog dialog = new TitledConfirmDialog(this.context, R.style.MyDialog);
            // A transparent window background lets the inflated layout's own shape show instead of
            // the theme's frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Inflating against a throwaway LinearLayout with attachToRoot false lets the root's
            // layout attributes be read without adding the view to that parent.
            View layout = inflater.inflate(R.layout.base_dialog_confirm, new LinearLayout(this.context), false);
            // The content is set here, before the window attributes change, and set again at the
            // end after the views are filled in.
            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            Display display = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is three quarters of the display width, truncated: a 1080-pixel display
            // gives 810 and a 1079-pixel one gives 809.
            params.width = (int)(display.getWidth() * 0.75D);
            window.setAttributes(params);
            dialog.setCanceledOnTouchOutside(cancelableOutside);
            dialog.setCancelable(cancelableOutside);
            ((TextView)layout.findViewById(R.id.tv_title)).setText(this.title);
            ((TextView)layout.findViewById(R.id.tv_title)).setGravity(this.titleGravity);
            if(this.titleColor != 0) {
                ((TextView)layout.findViewById(R.id.tv_title)).setTextColor(this.titleColor);
            }

            // A null text hides the button. A text without a listener shows a button whose clicks
            // do nothing here.
            if(this.positiveText != null) {
                ((Button)layout.findViewById(R.id.positiveButton)).setText(this.positiveText);
                if(this.positiveListener != null) {
                    ((Button)layout.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Builder.this is needed because, inside the anonymous class, this is
                            // the View.OnClickListener.
                            Builder.this.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // INVISIBLE keeps the button's space so the other button does not shift.
                layout.findViewById(R.id.positiveButton).setVisibility(View.INVISIBLE);
            }

            if(this.negativeText != null) {
                ((Button)layout.findViewById(R.id.negativeButton)).setText(this.negativeText);
                if(this.negativeListener != null) {
                    ((Button)layout.findViewById(R.id.negativeButton)).setOnClickListener(v -> onNegativeClickAlt(dialog, v));
                }
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.INVISIBLE);
            }

            // When both message and contentView are set, message wins and the custom view is never
            // added.
            if(this.message != null) {
                ((TextView)layout.findViewById(R.id.tv_content)).setText(this.message);
                ((TextView)layout.findViewById(R.id.tv_content)).setGravity(this.gravity);
            } else if(this.contentView != null) {
                ((LinearLayout)layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout)layout.findViewById(R.id.content)).addView(this.contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            dialog.setContentView(layout);
            return dialog;
        }



        /**
         * Leaves the Dialog's default cancel behaviour in place; here the cancelable field affects
         * only the negative button, in the last step.
         */
        public TitledConfirmDialog create() {
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            TitledConfirmDialog dialog = new TitledConfirmDialog(this.context, R.style.MyDialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View layout = inflater.inflate(R.layout.base_dialog_confirm, new LinearLayout(this.context), false);
            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            Display display = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int)(display.getWidth() * 0.75D);
            window.setAttributes(params);
            ((TextView)layout.findViewById(R.id.tv_title)).setText(this.title);
            ((TextView)layout.findViewById(R.id.tv_title)).setGravity(this.titleGravity);
            if(this.titleColor != 0) {
                ((TextView)layout.findViewById(R.id.tv_title)).setTextColor(this.titleColor);
            }

            if(this.positiveText != null) {
                ((Button)layout.findViewById(R.id.positiveButton)).setText(this.positiveText);
                // Clicks go through onPositiveClick, which calls the stored listener with this
                // dialog and BUTTON_POSITIVE.
                if(this.positiveListener != null) {
                    ((Button)layout.findViewById(R.id.positiveButton)).setOnClickListener(v -> onPositiveClick(dialog, v));
                }
            } else {
                layout.findViewById(R.id.positiveButton).setVisibility(View.INVISIBLE);
            }

            if(this.negativeText != null) {
                ((Button)layout.findViewById(R.id.negativeButton)).setText(this.negativeText);
                if(this.negativeListener != null) {
                    ((Button)layout.findViewById(R.id.negativeButton)).setOnClickListener(v -> onNegativeClick(dialog, v));
                }
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.INVISIBLE);
            }

            if(this.message != null) {
                ((TextView)layout.findViewById(R.id.tv_content)).setText(this.message);
                ((TextView)layout.findViewById(R.id.tv_content)).setGravity(this.gravity);
            } else if(this.contentView != null) {
                ((LinearLayout)layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout)layout.findViewById(R.id.content)).addView(this.contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            // Runs after the text checks, so it decides the negative button's final state. True
            // removes the button from the layout with GONE, and false makes it VISIBLE, even when
            // negativeText was null and the button was hidden above.
            layout.findViewById(R.id.negativeButton).setVisibility(this.cancelable?View.GONE:View.VISIBLE);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Reads positiveListener at click time rather than at build time, so a later
         * setPositiveButton on the same builder changes what an already built dialog calls.
         */
        private void onPositiveClick(TitledConfirmDialog dialog, View v) {
            this.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }

        private void onNegativeClick(TitledConfirmDialog dialog, View v) {
            this.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
        
        /**
         * Makes the same call as onNegativeClick; createWithCancelable wires its negative button
         * to this method.
         */
        private void onNegativeClickAlt(TitledConfirmDialog dialog, View v) {
            this.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }

        /**
         * Only create() reads this value; it does not change whether the dialog itself can be
         * cancelled.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }
}
