/*
 * Builds a dialog with six toggleable reason labels and a confirm button, and tracks which reasons
 * are selected. The selection lives in two static fields shared by every instance: a list of the
 * selected label texts and a count. Builder.create resets both. A click on a reason goes through
 * OnclickReasonListener to clickReason. clickReason flips the label's Boolean tag and background,
 * updates the list and the count together, and rewrites the hint text. Callers read the picks
 * through Builder.getdata and attach the confirm action with setBtnClick once create has returned
 * the dialog.
 */
package com.priroren.bee.newui.mine.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priroren.bee.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class DislikeDialog extends Dialog{

    /**
     * Static, so it holds one selection at a time across all dialogs. Each create clears it,
     * dropping any earlier dialog's picks. The entries are the label texts as Strings.
     */
    private static ArrayList arrayList = new ArrayList();
    /**
     * clickReason always changes it together with arrayList, so it stays equal to
     * arrayList.size().
     */
    private static int count = 0;
    /**
     * Set only by Builder.create. It stays null on a dialog made with a constructor alone, so
     * setBtnClick on such a dialog throws NullPointerException.
     */
    TextView tv_confirm;


    public DislikeDialog(Context context) {
        super(context);
    }

    public DislikeDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Call this only on a dialog returned by Builder.create. Nothing here dismisses the dialog, so
     * the listener must do that if needed.
     */
    public void setBtnClick(View.OnClickListener onClickListener){
        tv_confirm.setOnClickListener(onClickListener);
    }

    /**
     * The toggle reads the Boolean tag that create set to false. A view with no tag would fail the
     * unboxing cast.
     */
    private static void clickReason(TextView v, TextView tv_hint){
        boolean isPressed = (boolean) v.getTag();
        if(isPressed) {
            v.setBackgroundResource(R.drawable.bg_dislike_dialog_grey_corner);
            v.setTag(false);
            count = count - 1;
            // Removes the first entry with this label's text.
            arrayList.remove(v.getText().toString());
        }else{
            arrayList.add(v.getText().toString());
            v.setBackgroundResource(R.drawable.bg_dislike_dialog_red_corner);
            v.setTag(true);
            count = count + 1;
        }
        if (0==count) {
            // Once every choice is cleared, the hint shows its default prompt again.
            tv_hint.setText("选择理由, 优化推荐内容");
        }else{
            SpannableStringBuilder spannableString = new SpannableStringBuilder("已选" + String.valueOf(count) + "个理由");
            ForegroundColorSpan spanColor = new ForegroundColorSpan(Color.parseColor("#CC2121"));
            // Colors the character at index 2, the count's digit. With six reasons the count runs
            // 0 to 6 and is always one digit. For example, count 3 gives a hint where only the 3
            // is colored.
            spannableString.setSpan(spanColor, 2, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tv_hint.setText(spannableString);
        }
    }

    /**
     * Keeps a reference to the hint view, so each reason click updates that dialog's hint. The
     * clicked view must be a TextView because of the cast.
     */
    static class OnclickReasonListener implements View.OnClickListener {
        TextView tv_hint;

        OnclickReasonListener(TextView tv_hint){
            this.tv_hint=tv_hint;
        }

        @Override
        public void onClick(View v) {
            clickReason((TextView) v, tv_hint);
        }
    }

    /**
     * Collects the context and optional texts and listeners. create inflates the dialog_dislike
     * layout, wires its six reasons and the confirm view, and returns the dialog.
     */
    public static class Builder {

        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;
        TextView tv_reason_1;
        TextView tv_reason_2;
        TextView tv_reason_3;
        TextView tv_reason_4;
        TextView tv_reason_5;
        TextView tv_reason_6;
        /**
         * The hint view of this builder's dialog; each reason listener is handed it in create.
         */
        TextView tv_hint;
        TextView tv_confirm;
        View v;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         *
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         *
         * @param message
         * @return
         */
        public Builder setMessage(int message) {
            // The resource must be plain text: getText returns a String only for unstyled text,
            // and a styled resource makes this cast throw.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         *
         * @param title
         * @return
         */
        public Builder setTitle(int title) {
            // The same cast rule applies: the resource must be unstyled text.
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         *
         * @param title
         * @return
         */

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Returns the shared static list itself, not a copy. It reflects later clicks and is
         * emptied by the next create on any builder.
         */
        public ArrayList getdata() {
            return arrayList;
        }


        /**
         * Set a custom content view for the Dialog.
         *
         * @param v
         * @return
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         *
         * @param positiveButtonText
         * @return
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            // The same cast rule applies: the resource must be unstyled text.
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public DislikeDialog create() {
            // Resets before building so the new dialog opens with nothing selected and a count
            // that matches the empty list.
            DislikeDialog.count = 0;
            DislikeDialog.arrayList.clear();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 自定义style
            final DislikeDialog dialog = new DislikeDialog(context, R.style.no_background_dialog);
            // 指定自定义的XML布局
            View layout = inflater.inflate(R.layout.dialog_dislike, null);
            // Runs AutoLayout's screen-based size adaptation on the inflated views.
            AutoUtils.auto(layout);
            v = layout;
            tv_hint = v.findViewById(R.id.tv_hint);
            tv_confirm = v.findViewById(R.id.tv_confirm);
            tv_reason_1 = v.findViewById(R.id.tv_reason_1);
            tv_reason_2 = v.findViewById(R.id.tv_reason_2);
            tv_reason_3 = v.findViewById(R.id.tv_reason_3);
            tv_reason_4 = v.findViewById(R.id.tv_reason_4);
            tv_reason_5 = v.findViewById(R.id.tv_reason_5);
            tv_reason_6 = v.findViewById(R.id.tv_reason_6);

            // Hands the confirm view to the dialog; setBtnClick relies on this.
            dialog.tv_confirm = tv_confirm;

            // 默认所有textView不被选中
            tv_reason_1.setTag(false);
            tv_reason_2.setTag(false);
            tv_reason_3.setTag(false);
            tv_reason_4.setTag(false);
            tv_reason_5.setTag(false);
            tv_reason_6.setTag(false);

            // Every listener gets the same hint view, so a click on any reason refreshes this
            // dialog's counter.
            tv_reason_1.setOnClickListener(new OnclickReasonListener(tv_hint));
            tv_reason_2.setOnClickListener(new OnclickReasonListener(tv_hint));
            tv_reason_3.setOnClickListener(new OnclickReasonListener(tv_hint));
            tv_reason_4.setOnClickListener(new OnclickReasonListener(tv_hint));
            tv_reason_5.setOnClickListener(new OnclickReasonListener(tv_hint));
            tv_reason_6.setOnClickListener(new OnclickReasonListener(tv_hint));

            // The setContentView call below replaces this content. Its one-argument form lays the
            // view out as MATCH_PARENT in both directions, so the WRAP_CONTENT params given here
            // do not stay in effect.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
