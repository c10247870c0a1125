/*
 * Opens Android share choosers for text, files and images by building ACTION_SEND intents. For
 * images it first writes JPEG data to a file under the storage base path, so the image can be
 * passed as a file URI. shareContent is the instance entry point and routes only the email kind,
 * to the photo or text helper. The static methods can be called directly with any Context able to
 * start an activity. The photo path writes its file in an AsyncTask and starts the chooser from
 * onPostExecute.
 */
package pl.quaderex.publisher.objects;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.util.StorageManger;

public class ShareContentManager {
	
	public static final String SHARE_BY_EMAIL = "share_by_email";
	
	
	public void shareContent(String kindOfContent,String kindOfShare, String content, Context c){
		// kindOfShare must be non-null because equals is called on it; any value other than
		// SHARE_BY_EMAIL does nothing.
		if(kindOfShare.equals(SHARE_BY_EMAIL)){
			shareByEmail(kindOfContent, content, c);
		}
	}
	
	private void shareByEmail(String kindOfContent, String content, Context c){
		// With the constants on the left, a null kindOfContent falls through silently, as does any
		// kind other than "gallery" or "text".
		if("gallery".equals(kindOfContent)){
			sharePhotoByEmail(content, c);
		}else if("text".equals(kindOfContent)){
			shareTextByEmail(content, c);
		}
	}
	
	
	 public static void shareToDifferrentMedia(Context sender,String contentToShare,String title){
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, contentToShare);
		 sender.startActivity(Intent.createChooser(emailIntent, title));
	}
	 
	 public static void shareImageToDiferentMedia(Context c,Bitmap bitmapToPast,String pathToPast,String comment){
			final Intent shareIntent = new Intent(Intent.ACTION_SEND);
			
			shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		    shareIntent.setType("image/*");
		    Uri uri = null;
		    if(bitmapToPast!=null){
		    	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		    	Bitmap ii = bitmapToPast;
		    	boolean shld = QuadeRexApp.getApkVersion().shouldResizeShareImage();
		    	// When the app version asks for resizing, the bitmap is scaled to 40% in each
		    	// dimension, e.g. 1000x800 becomes 400x320.
		    	if (shld){
		    		ii= (Bitmap.createScaledBitmap(ii, (int)(ii.getWidth()*0.4f), (int)(ii.getHeight()*0.4f), false));
		    	}
		    	
				ii.compress(Bitmap.CompressFormat.JPEG, 70, bytes);
		    	// Every call reuses the same file name, so the last shared image is overwritten;
		    	// on a write error the method returns without opening a chooser.
		    	File f = new File(StorageManger.getBasePath() + "temporary_file.jpg");
				try {
					f.createNewFile();
					FileOutputStream fo = new FileOutputStream(f);
					try {
						fo.write(bytes.toByteArray());
					} finally {
						fo.close();
					}
					bytes.close();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				uri = Uri.fromFile(f);
		    }else{
		    	
		    	String realPathApp = pathToPast;
		    	
		    	// A leading slash is dropped so the path joins the base path, e.g. "/img/a.jpg"
		    	// becomes the base path plus "img/a.jpg"; a file that does not exist leaves uri
		    	// null.
		    	if(pathToPast!=null && pathToPast.length() > 0 && pathToPast.startsWith("/")) {
		    		realPathApp = pathToPast.substring(1);
		    	}
		       	File file = new File(StorageManger.getBasePath() + realPathApp);
		       	if(file.exists()){
		    		uri = Uri.fromFile(file);
		       	}
		    }
		    
		    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		    if( comment!=null){
		    	shareIntent.putExtra(Intent.EXTRA_TEXT, comment);
		    }
		   
		    // The chooser opens only when a file URI was produced, so a missing file shares
		    // nothing.
		    if(uri!=null){
		    	 c.startActivity(Intent.createChooser(shareIntent, "Share Image"));	
		    }
	 }
	
	public static void shareFileToMedia(Context c,String nameFile){

		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	    shareIntent.setType("image/*");
	    Uri uri = null;
	    	uri = Uri.parse(nameFile);
	    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);	   
	    if(uri!=null){
	    	 c.startActivity(Intent.createChooser(shareIntent, "Share file"));	
	    }
	}
	
	public static void shareTextByEmail(String text,Context c){
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// The text is read as HTML and sent as styled text, and the recipient list is empty for
		// the user to fill in.
		Spanned sendText = Html.fromHtml(text);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {  });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Readerly share");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sendText);
		c.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}
	
	public static void sendEmail(String adress, Context c){
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {adress } );
		c.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}
	
	void sharePhotoByEmail(String galleryPath,Context c ){
		final File file = new File(galleryPath);
		  
	    // File existence and decoding are checked on the calling thread, and each failure shows a
	    // toast before any background work starts.
	    if (!file.exists()) {
	        Toast.makeText(QuadeRexApp.getContext(), "Error loading content from USB/external storage.", Toast.LENGTH_SHORT).show();
	        return;
	    }
	    
	    final Bitmap bitmap = BitmapFactory.decodeFile(galleryPath);                    
	    if (bitmap == null) {
	        Toast.makeText(QuadeRexApp.getContext(), "Error loading content from USB/external storage.", Toast.LENGTH_SHORT).show();
	        return;
	    }
	    final File tempFile = new File(StorageManger.getBasePath() + "tempfile.jpg");
	    
	    
	    
	    new AsyncTask<Void, Void, Boolean>(){

			private String errorMessage;

			@Override
			protected Boolean doInBackground(Void... params) {
				try {    
	                final FileOutputStream fo = new FileOutputStream(tempFile, false);
	                try {
	                    // Re-encodes the decoded image as JPEG at quality 60 into tempfile.jpg,
	                    // replacing earlier content because append is false.
	                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fo)) {
	                        errorMessage = "Error writing bitmap data.";
	                        return false;
	                    }
	                } finally {
	                    fo.close();
	                }
	                
	            }catch (IOException ex) {
	                errorMessage = "Error writing to USB/external storage.";
	                return false;
	            }
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// Autoboxed true is Boolean.TRUE, so this identity check matches a successful run;
				// on failure the stored message is shown instead.
				if(result == Boolean.TRUE){
					final Intent shareIntent = new Intent(Intent.ACTION_SEND);
				    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tempFile));                    
				    // Setup recipients
				    shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {  });
				    // Setup subject
				    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Readerly share");                                
				    shareIntent.setType("image/jpeg");
				    c.startActivity(Intent.createChooser(shareIntent, "Share photo"));
				}else if(errorMessage != null){
					Toast.makeText(QuadeRexApp.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
				}
			}
	    	
	    }.execute();
	    
	 
	}
	
}
