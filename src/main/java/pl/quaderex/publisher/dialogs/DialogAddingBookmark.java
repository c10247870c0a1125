/*
 * Shows a bookmark form with name and description fields and hands the entered text to an
 * AddingBookmarkHandler. In onCreate the dialog registers itself as the click listener for its
 * confirm and cancel buttons. Confirm reads both fields, passes them to the handler's
 * onNoteCreated and then closes the dialog. Cancel only closes it.
 */
package pl.quaderex.publisher.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import pl.veltetor.androidmagazine.R;

public class DialogAddingBookmark extends Dialog implements View.OnClickListener {

	/**
	 * Receives the entered text; when it is null, confirming just closes the dialog without
	 * reporting anything.
	 */
	private AddingBookmarkHandler mAddingBookmarkHandler = null;

    public DialogAddingBookmark(Context context, AddingBookmarkHandler addingBookmarkHandler) {
        super(context,R.style.dialog_style);
        mAddingBookmarkHandler = addingBookmarkHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setView();
    }

    private void setView()
    {
        setContentView(R.layout.dialog_add_bookmark);
        Button btnAdd = (Button) findViewById(R.id.btn_confirm_note);
        Button btnCancel = (Button) findViewById(R.id.btn_cancel_note);
        if(btnAdd != null)
        {
            btnAdd.setOnClickListener(this);
        }
        if(btnCancel != null)
        {
        	btnCancel.setOnClickListener(this);
        }
        
    }

	@Override
	public void onClick(View v) {
		 switch (v.getId())
		    {
		        case R.id.ll_main_dialog_login:
		        case R.id.btn_cancel_note:
		        {

		            dismiss();
		        }
		            break;
		        case R.id.btn_confirm_note:
		        {            	
		            if (mAddingBookmarkHandler != null)
		            {
		            	EditText nameEdit = (EditText) findViewById(R.id.et_bookmark_name);
		            	EditText descEdit = (EditText) findViewById(R.id.et_bookmark_description);
		            	
		            	// Both fields must exist in the layout; if either is missing the handler
		            	// is skipped, but the dialog is still dismissed below.
		            	if (nameEdit != null && descEdit != null)
		            	{
		            		mAddingBookmarkHandler.onNoteCreated(nameEdit.getText().toString(), descEdit.getText().toString());
		            	}
		            }
		            dismiss();                    
		            break;
		        }
		    }
	}

	public interface AddingBookmarkHandler
	{
		void onNoteCreated(String name, String description);
	}

   
}
