/*
 * Presents warning texts and button labels taken from the app's version configuration and reports
 * the user's yes or no answer to a DialogWarningManager. onCreate fills in the texts and wires
 * both buttons to one shared listener. That listener notifies the manager, records a confirmation
 * in the settings and closes the dialog. When the dialog leaves its window, the manager and
 * listener references are dropped.
 */
package pl.quaderex.publisher.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.main.QuadeRexApp;

/**
 * Shows the content warning configured for the app and asks the user to confirm it.
 * A confirmation is remembered in the settings.
 */
public class DialogContentWarning extends Dialog {

    private DialogWarningManager mDialogWarningManager = null;

    /**
     * Shared by both buttons, so the view id decides the answer; a click from any other view
     * leaves canDismiss false and the dialog stays open.
     */
    View.OnClickListener mListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            boolean canDismiss = false;
            switch (v.getId())
            {
                case R.id.btn_dialog_warning_yes:
                {
                    canDismiss = true;
                    if(mDialogWarningManager != null)
                    {
                        mDialogWarningManager.onAnswerClicked(true);
                    }
                    // Only the confirming branch stores this flag, so declining leaves
                    // setting_warning_was_shown unchanged.
                    SettingsManager.getInstance(QuadeRexApp.getContext()).setBoolSetting("setting_warning_was_shown",true);
                    break;
                }
                case R.id.btn_dialog_warning_no:
                {
                    canDismiss = true;
                    if(mDialogWarningManager != null)
                    {
                        mDialogWarningManager.onAnswerClicked(false);
                    }
                    break;
                }
            }
            if(canDismiss)
            {
                dismiss();
            }
        }
    };

    public DialogContentWarning(Context context, DialogWarningManager dialogWarningManager) {
        super(context,R.style.dialog_style);
        mDialogWarningManager = dialogWarningManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_content_warning);
        Button btnYes = (Button) findViewById(R.id.btn_dialog_warning_yes);
        Button btnNo = (Button) findViewById(R.id.btn_dialog_warning_no);
        if(btnYes != null)
        {
            // A null configured label keeps whatever text the layout defines for the button.
            if(QuadeRexApp.getApkVersion().getWarningTextConfirm()!=null)
            {
                btnYes.setText(QuadeRexApp.getApkVersion().getWarningTextConfirm());
            }
            btnYes.setOnClickListener(mListener);
        }
        if(btnNo != null)
        {
            if(QuadeRexApp.getApkVersion().getWarningTextCancel()!=null)
            {
                btnNo.setText(QuadeRexApp.getApkVersion().getWarningTextCancel());
            }
            btnNo.setOnClickListener(mListener);
        }
        setText(R.id.tv_dialog_warning_text ,QuadeRexApp.getApkVersion().getWarningText());
        setText(R.id.tv_dialog_warning_title ,QuadeRexApp.getApkVersion().getWarningTitle());

    }

    /**
     * Sets text on the view with the given id, skipping a null text or a view the layout lacks, so
     * missing configuration falls back to the layout's own text.
     */
    private void setText(int id, String text)
    {
        if(text != null)
        {
            TextView textView = (TextView) findViewById(id);
            if(textView != null)
            {
                textView.setText(text);
            }
        }
    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The buttons keep the listener object, but with the manager cleared a later answer no
        // longer reaches it.
        mDialogWarningManager = null;
        mListener = null;
    }

    public interface DialogWarningManager
    {
        void onAnswerClicked(boolean wasConfirm);
    }
}
