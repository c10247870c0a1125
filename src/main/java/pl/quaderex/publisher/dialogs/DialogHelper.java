/*
 * Collects static helpers that build, show and return the app's dialogs. Most give the dialog
 * window a transparent background so only the layout's content is visible, attach the caller's
 * listener, and call show at once. Where a Dialog is returned, callers can dismiss it later. The
 * non-cancelable loading dialogs depend on this because the back key cannot close them. The
 * AlertDialog-based helpers wrap the caller's OnMessageListener or OnConfirmationListener in
 * button click handlers.
 */
package pl.quaderex.publisher.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.widget.topbar.actionmenu.ActionMenuDialog;
import pl.quaderex.publisher.widget.topbar.filter.FilterDialog;

public class DialogHelper {
	
	/**
	 * Notified after the single OK button of a message dialog has dismissed it.
	 */
	public interface OnMessageListener {
		    public void onClose();
	}
	
	/**
	 * Receives the OK or Cancel choice of a confirmation dialog; each callback runs before the
	 * dialog closes.
	 */
	public interface OnConfirmationListener {
		public void onConfirmed();
		public void onCancelled();
	}

	/**
	 * Shows loading dialog.
	 */
	public static Dialog showLoadingDialog(final Context context) {
		// A fullscreen theme combined with a transparent window background lays the loading layout
		// over the whole screen.
		final Dialog loading = new Dialog(context,
				android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen); 
		loading.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Because it is non-cancelable, back presses do not close it, so the caller must dismiss
		// the returned dialog.
		loading.setCancelable(false); 
		loading.setContentView(R.layout.loading_dialog);
		loading.show();
		return loading;
	}
	
	public static Dialog showLoadingDialog(final Context context, boolean showProgressBar) {
		final Dialog loading = new Dialog(context,
				android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen); 
		loading.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		loading.setCancelable(false); 
		loading.setContentView(R.layout.loading_dialog);
		// Toggles the progress bar, so the same layout serves as a plain blocking overlay when
		// showProgressBar is false.
		if(!showProgressBar)
		{
			loading.findViewById(R.id.loading_dialog_progressbar).setVisibility(View.GONE);
		}
		else
		{
			loading.findViewById(R.id.loading_dialog_progressbar).setVisibility(View.VISIBLE);
		}
		// If the window token is no longer valid, show throws BadTokenException. It is swallowed
		// here and the unshown dialog is still returned, so dismissing it later remains possible.
		try
		{
			loading.show();
		}
		catch (WindowManager.BadTokenException ex)
		{
			
		}
		return loading;
	}

	/**
	 * Shows message dialog.
	 */
	public static Dialog showMessageDialog(final Context context, final int titleId, final int messageId, final OnMessageListener l) {

		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(titleId);
		alert.setMessage(messageId);
		
		alert.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			// The dialog is closed first, and only then is the optional listener told.
			dialog.dismiss();
			if (l != null)
				l.onClose();
			}
		});
		Dialog dialog = alert.create();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
		return dialog;
	}
	/**
	 * Shows confirmation dialog.
	 */
	public static Dialog showConfirmationDialog(final Context context, final int titleId, final int messageId, final OnConfirmationListener l) {
		
		// Resolves both resource ids to strings and delegates to the CharSequence overload.
		return showConfirmationDialog(context, context.getString(titleId), context.getString(messageId), l);
	}

	/**
	 * Shows confirmation dialog.
	 */
	public static Dialog showConfirmationDialog(final Context context, final CharSequence title, final CharSequence message, final OnConfirmationListener l) {
		
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		// A null title leaves the dialog without a title; the message is set as given.
		if (title != null)
			alert.setTitle(title);
		alert.setMessage(message);
		
		alert.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (l != null)
					l.onConfirmed();
				dialog.dismiss();
				}
			});

		alert.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (l != null)
					l.onCancelled();
				// cancel also dismisses the dialog and additionally fires any cancel listener
				// registered on it.
				dialog.cancel();
				}
			});

		Dialog dialog = alert.create();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
		return dialog;
	}

	/*
	 * Shows a non-cancelable loading dialog; showProgressBar is not used.
	 */
	public static Dialog showFilterDialog(final Context context, boolean showProgressBar) {
		final Dialog loading = new Dialog(context,
				android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen); 
		loading.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		loading.setCancelable(false);
		loading.setContentView(R.layout.loading_dialog);
		loading.show();
		return loading;
	}
	
	/**
	 * Shows a FilterDialog whose show-state changes are reported to the given object; nothing is
	 * returned, so the caller cannot dismiss it directly.
	 */
	public static void showFilterDialog(final Context context, final FilterDialog.OnDialogShowStateChanged object) {
		FilterDialog filter = new FilterDialog(context);
		filter.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		filter.setOnDialogShowStateChanged(object);
		filter.show();
	}
	
	public static Dialog showActionMenu(final Context context, final ActionMenuDialog.OnActionDialogClicked object, int id, int margin) {
		// The id and margin go to ActionMenuDialog unchanged; the dialog is returned so the caller
		// can close the menu.
		ActionMenuDialog filter = new ActionMenuDialog(context, id, margin);
		filter.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		filter.setOnActionDialogClicked(object);
		filter.show();	
		return filter;
	}
	
	/**
	 * Shows the details of informationItem through InformationDialog and returns that dialog.
	 */
	public static Dialog showDetialsInformationDialog(final Context context, InformationDialog.InfomrationDialogHelper helper, IGetObject informationItem)
	{
		InformationDialog dialog = new InformationDialog(context, helper, informationItem);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();	
		return dialog;
	}
	
	/**
	 * Shows message dialog.
	 */
	public static Dialog showMessageDialog(final Context context, final String title, final String message, final OnMessageListener l) {

		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(title);
		alert.setMessage(message);
		
		alert.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			dialog.dismiss();
			if (l != null)
				l.onClose();
			}
		});
		// Unlike the resource-id overload, this one keeps the builder's default window background.
		Dialog dialog = alert.create();
		dialog.show();
		return dialog;
	}
	
	/**
	 * Each remaining helper follows the same pattern: construct with the handler, make the
	 * background transparent, show, and return nothing.
	 */
	public static void showTableOfContent(final Context context, DialogTableOfContent.OnTableOfContentDialogClicked onTableOfContentDialogClicked, int currentPage)
	{
		DialogTableOfContent dialog = new DialogTableOfContent(context, onTableOfContentDialogClicked, currentPage);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
	}
	
	public static void showSettingsDialog(final Context context)
	{
		DialogSettings dialog = new DialogSettings(context);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
	}
	
	public static void showDialogNetowrkSettings(final Context context)
	{
		DialogNetworkSettings dialog = new DialogNetworkSettings(context);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
	}
	
	public static void showContentWaringDialog(final Context context, DialogContentWarning.DialogWarningManager dialogWarningManager)
	{
		DialogContentWarning dialog = new DialogContentWarning(context, dialogWarningManager);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
	}
	public static void showLoginDialog(final Context context, DialogLogin.DialogLoginHelper dialogWarningManager)
	{
		DialogLogin dialog = new DialogLogin(context, dialogWarningManager);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
	}

	public static void showAddBookmarkDialog(final Context context, DialogAddingBookmark.AddingBookmarkHandler dialogWarningManager)
	{
		DialogAddingBookmark dialog = new DialogAddingBookmark(context, dialogWarningManager);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
	}
}
