/*
 * Builds AlertDialogs from library layouts with a custom title view. One kind is a two-button
 * confirm/cancel dialog that back presses and outside taps cannot close. The other is a one-button
 * tip dialog whose back-press cancelling the caller chooses. Resource-id overloads resolve strings
 * through the context and delegate to the seven-argument builder, passing null for button texts
 * and any missing listeners. Dialogs are returned without being shown, so callers must call
 * show().
 */
package com.eldevik.library.sdk.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldevik.library.sdk.R;

public class DialogUtil {

    /**
     * With no callbacks, both buttons only close the dialog.
     */
    public static AlertDialog getSingleTextViewDialog(Context context, int title, int warnInfo) {
        return getSingleTextViewDialog(context, title, warnInfo, null);
    }

    public static AlertDialog getSingleTextViewDialog(Context context, int title, int warnInfo,
                                                      View.OnClickListener okListener) {
        return getSingleTextViewDialog(context, context.getString(title), context.getString(warnInfo), okListener, null);
    }

    public static AlertDialog getSingleTextViewDialog(Context context, int title, int warnInfo,
                                                      View.OnClickListener okListener,
                                                      View.OnClickListener cancelListener) {
        return getSingleTextViewDialog(context, context.getString(title), context.getString(warnInfo), okListener, cancelListener);
    }

    public static AlertDialog getSingleTextViewDialog(Context context, String title, String warnInfo, String okText, final View.OnClickListener okListener,String cancelText, final View.OnClickListener cancelListener) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = mInflater.inflate(R.layout.sdk_dialog_single_textview, null);
        TextView warnInfoTextView = (TextView) dialogView.findViewById(R.id.warnInfo);
        warnInfoTextView.setText(warnInfo);
        View dialogTitle = mInflater.inflate(R.layout.sdk_dialog_title, null);
        TextView dialogTextTitle = (TextView) dialogTitle.findViewById(R.id.dialogueTextTitle);
        dialogTextTitle.setText(title);

        // Because the dialog is not cancelable, back presses and outside taps leave it open; only
        // the two buttons close it.
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .setCustomTitle(dialogTitle)
                .setCancelable(false)
                .create();
        // The caller's listener, when present, runs before dismiss. The dialog closes either way.
        View.OnClickListener okButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    okListener.onClick(v);
                }
                alertDialog.dismiss();
            }
        };
        View.OnClickListener cancelButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                alertDialog.dismiss();
            }
        };
        Button cancelButton = (Button) dialogView.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(cancelButtonListener);
        // Null or empty text keeps the label defined in the layout.
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        Button okButton = (Button) dialogView.findViewById(R.id.okButton);
        okButton.setOnClickListener(okButtonListener);
        if (!TextUtils.isEmpty(okText)) {
            okButton.setText(okText);
        }

        return alertDialog;
    }

    /**
     * Passing null button texts keeps the layout's default labels.
     */
    public static AlertDialog getSingleTextViewDialog(Context context, String title, String warnInfo,
                                                      View.OnClickListener okListener,
                                                      View.OnClickListener cancelListener) {
        return getSingleTextViewDialog(context, title, warnInfo, null, okListener, null, cancelListener);
    }

    /**
     * Defaults to cancelable, so a back press closes the dialog.
     */
    public static AlertDialog getSingleAlterDialog(Context context, String title, String warnInfo, String okText, final View.OnClickListener okListener) {
        return getSingleAlterDialog(context, title, warnInfo, okText, okListener, true);
    }

    /**
     * Uses the tip layout, which has only an OK button, under the same title view as the
     * two-button dialog.
     */
    public static AlertDialog getSingleAlterDialog(Context context, String title, String warnInfo, String okText, final View.OnClickListener okListener, boolean cancelable) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = mInflater.inflate(R.layout.sdk_dialog_for_tip, null);
        TextView warnInfoTextView = (TextView) dialogView.findViewById(R.id.warnInfo);
        warnInfoTextView.setText(warnInfo);
        View dialogTitle = mInflater.inflate(R.layout.sdk_dialog_title, null);
        TextView dialogTextTitle = (TextView) dialogTitle.findViewById(R.id.dialogueTextTitle);
        dialogTextTitle.setText(title);

        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .setCustomTitle(dialogTitle)
                .setCancelable(true)
                .create();
        // Outside taps never close the dialog. The builder's setCancelable(true) is then replaced
        // by the caller's flag, so cancelable only decides whether a back press cancels.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(cancelable);

        View.OnClickListener okButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    okListener.onClick(v);
                }
                alertDialog.dismiss();
            }
        };

        // As in the two-button dialog, an empty okText leaves the layout's label and the click
        // always dismisses.
        Button okButton = (Button) dialogView.findViewById(R.id.okButton);
        okButton.setOnClickListener(okButtonListener);
        if (!TextUtils.isEmpty(okText)) {
            okButton.setText(okText);
        }

        return alertDialog;
    }
}
