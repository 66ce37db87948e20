package com.valdatix.photoshare;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdatix.cadca2017myti.R;
import com.valdatix.eventpediabeta.ApplicationClass;
import com.valdatix.eventpediabeta.ApplicationResource;
import com.valdatix.eventpediabeta.BaseFragment;
import com.valdatix.photogallery.ImageGallery;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import utils.FileUtils;
import utils.NetworkCheck;
import utils.Theme;

/**
 * this class handles all the functionality and lifecycle of Photo sharing
 * functionality
 */
public class PhotoSharingActivity extends BaseFragment {

	String Eventkey = null;

	ArrayList<CommentList> pars = new ArrayList<CommentList>();

	int id = 0;

	ApplicationResource AppRes = null;

	boolean network_no_wifi = false;

	boolean network_no_wifi_Available = false;

	RefreshableListView photogrid = null;

	DisplayCommentAsyncTask CommentTask = null;

	Theme thm = null;

	RelativeLayout llPostImageLayout;

	RelativeLayout rlCommentPost;

	// Dialog for reporting abuse on a post
	private void abuseReports(final CommentList commentList, String TitleText) {
		try {
			final Dialog dialog = new Dialog(this.getActivity(),
					R.style.ThemeDialogCustom);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// If setting the transparent background fails, the error is only logged and the dialog
			// is still shown with its default background.
			try {
				dialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog.setContentView(R.layout.ps_comment_edit_dialogbox);
			dialog.setCancelable(true);

			Button update = (Button) dialog.findViewById(R.id.update);
			update.requestFocus();
			update.setTextColor(thm.getHeaderBackColor());
			update.setText("Report");

			Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
			cancelButton.setText("Cancel");
			cancelButton.setTextColor(thm.getHeaderBackColor());

			TextView title = (TextView) dialog
					.findViewById(android.support.design.R.id.title);
			final EditText message = (EditText) dialog
					.findViewById(R.id.message);
			message.setHint("Description..");
			message.setSingleLine(false);
			title.setText("Report " + TitleText);
			title.setGravity(Gravity.CENTER_HORIZONTAL);
			update.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					InputMethodManager mgr = (InputMethodManager) PhotoSharingActivity.this
							.getActivity().getSystemService(
									Context.INPUT_METHOD_SERVICE);

					mgr.hideSoftInputFromWindow(message.getWindowToken(), 0);
					// The report is sent only when the notes pass NetworkCheck.nullCheck.
					// Otherwise the dialog stays open and an alert is shown.
					if (NetworkCheck.nullCheck(message.getText().toString())) {
						try {
							final AbuseReport abuserRep = new AbuseReport();
							abuserRep.setFromUser(ParseUser.getCurrentUser());
							abuserRep
									.setReason(message.getText().toString());
							abuserRep.setPhoto(commentList.getPhotoObj());
							abuserRep.setIsDeleted("0");
							abuserRep.setStatus("");
							abuserRep.setAdminNotes("");
							
							// A comment is linked only when the report is about a comment. A
							// report on the photo itself carries just the photo.
							if (commentList.getCommentObject() != null) {
								abuserRep
										.setActivity(commentList
												.getCommentObject());
							}
							
							// The report is saved first, so its objectId exists before the
							// notification payload is built from it.
							abuserRep.saveInBackground(new SaveCallback() {

								@Override
								public void done(ParseException e) {
									if (e == null) {
										String AbuseReportObjectID = abuserRep
												.getObjectId();

										String Notes = message.getText()
												.toString();

										String ReportingUser = (ParseUser
												.getCurrentUser().getString(
														Constants.PARSE_USER_FNAME)
												+ " " + ParseUser
												.getCurrentUser().getString(
														Constants.PARSE_USER_FNAME))
												.trim();

										if (!NetworkCheck
												.nullCheck(ReportingUser)) {
											ReportingUser = ParseUser
													.getCurrentUser()
													.getString(
															Constants.PARSE_USER_DISPNAME);
										}

										JSONObject AbsReportObject = new JSONObject();

										try {

											AbsReportObject.put(
													"AbuseReportObjectID",
													AbuseReportObjectID);
											AbsReportObject.put("PhotoID",
													AbuseReportObjectID);
											AbsReportObject.put(
													"ReportingUser",
													ReportingUser);
											AbsReportObject
													.put("EventKEY",
															Eventkey
																	.toLowerCase());
											AbsReportObject.put("Notes", Notes);
										} catch (Exception ex) {

										}

										// These locals shadow the fields of the same name, so the
										// fields are not updated here.
										boolean network_no_wifi = NetworkCheck
												.checkNetworkConnection(PhotoSharingActivity.this
														.getActivity()
														.getApplicationContext()
														.getApplicationContext());
										boolean network_no_wifi_Available = NetworkCheck
												.checkNetworkConnectionWithWifi(PhotoSharingActivity.this
														.getActivity()
														.getApplicationContext()
														.getApplicationContext());
										// The notification is sent only if one of the two
										// connection checks passes. Otherwise it is skipped
										// silently, but the saved report remains.
										if (network_no_wifi
												|| network_no_wifi_Available) {
											try {
												AbuseReportTaskTask task = new AbuseReportTaskTask(
														getActivity(),
														AbsReportObject);
												task.execute(ApplicationClass.EventsUrl
														+ "Event/AbuseNotification/Send");
											} catch (Exception ex) {

											}
										}
									}
								}
							});
						} catch (Exception ex) {

						}
						// The dialog closes right after the save starts, without waiting for the
						// result, so any save failure is never shown to the user.
						if (dialog != null) {
							dialog.dismiss();
						}
					} else {
						
						showMessage("Alert\n"
								+ "Enter short notes about abuse.");
					}
				}
			});
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					InputMethodManager mgr = (InputMethodManager) PhotoSharingActivity.this
							.getActivity().getSystemService(
									Context.INPUT_METHOD_SERVICE);

					mgr.hideSoftInputFromWindow(message.getWindowToken(), 0);
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
			if (dialog != null) {
				dialog.show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Task to delete a comment from a post
	private void deleteComments(CommentList commentList, int pos) {
		try {
			commentList.getCommentObject().deleteInBackground(
					new DeleteCallback() {

						@Override
						public void done(ParseException e) {

							// The list is emptied before the reload task starts so it can be
							// filled afresh.
							pars.clear();
							// Any running load is cancelled first, so only one
							// DisplayCommentAsyncTask fills pars at a time.
							if (CommentTask != null) {
								CommentTask.cancel(true);
								CommentTask = null;
							}
							if (CommentTask == null) {
								// The photo is read from the local comment object, which still
								// holds that field after the delete call.
								CommentTask = new DisplayCommentAsyncTask(
										commentList.getCommentObject()
												.getParseObject(
														Constants.PARSE_ACTIVITY_COL_PHOTO));
								CommentTask.execute();
							}

						}
					});
		} catch (Exception ex) {

		}

	}

	// Dialog to update comment
	private void updateComments(final CommentList commentList) {
		try {
			final Dialog dialog = new Dialog(this.getActivity(),
					R.style.ThemeDialogCustom);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			try {
				dialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog.setContentView(R.layout.ps_comment_edit_dialogbox);
			dialog.setCancelable(true);

			Button update = (Button) dialog.findViewById(R.id.update);
			update.setTextColor(thm.getHeaderBackColor());
			update.requestFocus();
			update.setText("Update");
			Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
			cancelButton.setText("Cancel");
			cancelButton.setTextColor(thm.getHeaderBackColor());
			TextView title = (TextView) dialog
					.findViewById(android.support.design.R.id.title);
			final EditText message = (EditText) dialog
					.findViewById(R.id.message);
			message.setSingleLine(false);
			message.setText(commentList.getComment());
			// Places the cursor at the end of the current comment text.
			message.setSelection(message.getText().length());

			title.setText("Edit Comment");
			title.setGravity(Gravity.CENTER_HORIZONTAL);
			update.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					InputMethodManager mgr = (InputMethodManager) PhotoSharingActivity.this
							.getActivity().getSystemService(
									Context.INPUT_METHOD_SERVICE);

					mgr.hideSoftInputFromWindow(message.getWindowToken(), 0);
					try {
						// The same object is modified and saved, so this updates the existing
						// comment instead of creating a new one.
						Activities Activity = (Activities) commentList
								.getCommentObject();
						Activity.setFromUser(ParseUser.getCurrentUser());
						Activity.setToUser(commentList
								.getCommentObject().getParseUser(
										Constants.PARSE_ACTIVITY_TOUSER));
						Activity.setType(Constants.PARSE_ACTIVITY_TYPE_COMMENT);
						Activity.setContent(message.getText().toString());
						Activity.setClientKey(ApplicationClass.ClientKey);
						Activity.setEventKey(Eventkey.toLowerCase());
						
						// Save PostPhoto/relation
						Activity.setPostedPhoto(commentList
								.getCommentObject().getParseObject(
										Constants.PARSE_ACTIVITY_COL_PHOTO));
						Activity.setIsDeleted("0");
						Activity.saveInBackground(new SaveCallback() {

							@Override
							public void done(ParseException e) {
								// The list is refreshed only after a successful save. On failure
								// the dialog is already gone and nothing is reported.
								if(e==null){
									pars.clear();

									// With no connection, a message is shown instead of reloading
									// the comments.
									if (!NetworkCheck
											.checkNetworkConnection(PhotoSharingActivity.this
													.getActivity())) {
										showMessage(AppRes.getValue(
												"APP.NoNetworkTitle", "Alert")
												+ "\n"
												+ AppRes.getValue(
														"APP.NoNetworkMessage",
														"No network avalible"));
									} else {
										if (CommentTask != null) {
											CommentTask.cancel(true);
											CommentTask = null;
										}
										if (CommentTask == null) {
											CommentTask = new DisplayCommentAsyncTask(
													commentList
															.getCommentObject()
															.getParseObject(
																	Constants.PARSE_ACTIVITY_COL_PHOTO));
											CommentTask.execute();
										}
									}
								}
							}
						});
					} catch (Exception ex) {

					}
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					InputMethodManager mgr = (InputMethodManager) PhotoSharingActivity.this
							.getActivity().getSystemService(
									Context.INPUT_METHOD_SERVICE);

					mgr.hideSoftInputFromWindow(message.getWindowToken(), 0);
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
			if (dialog != null) {
				dialog.show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Set the like button according to the liked unliked state
	private void setlikeButton(final Button btn_likecount1,
			ParseObject parseObject) {
		ParseQuery<Activities> query = new ParseQuery<Activities>(
				Constants.PARSE_ACTIVITY);
		query.whereEqualTo(Constants.PARSE_ACTIVITY_COL_PHOTO, parseObject);
		// NETWORK_ONLY skips the query cache, so the button reflects the server's current like
		// state.
		query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
		query.whereEqualTo(Constants.PARSE_ACTIVITY_COL_TYPE,
				Constants.PARSE_ACTIVITY_TYPE_LIKE);
		query.whereEqualTo(Constants.PARSE_ACTIVITY_FMUSER,
				ParseUser.getCurrentUser());
		if (query != null) {
			query.findInBackground(new FindCallback<Activities>() {

				@Override
				public void done(List<Activities> results, ParseException e) {
					// results is null when the query failed
					if (results != null && results.size() >= 1) {
						btn_likecount1
								.setBackgroundResource(R.drawable.ps_like);
					} else {
						btn_likecount1
								.setBackgroundResource(R.drawable.ps_tolike);
					}
				}
			});
		}
	}

	/**
	 * Returns a new bitmap the same size as the input. A square input gives a circle, and a
	 * non-square one gives an ellipse.
	 */
	public Bitmap getCircleBitmap(Bitmap bitmap) {
		final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);

		final int color = Color.RED;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		// Clears the new ARGB_8888 canvas to fully transparent, so pixels outside the oval stay
		// see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawOval(rectF, paint);
		paint.setColor(Color.BLUE);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(4);
		// SRC_IN keeps the photo's pixels only where the oval drawn above is opaque, so the result
		// is the photo cropped to an ellipse on a transparent background. The oval's red colour
		// never shows; only its alpha matters.
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Scales the decoded image to fit inside 90x90 while keeping its aspect ratio. Small images
	 * are enlarged too. For example, 1800x1200 uses scale min(0.05, 0.075) = 0.05 and gives 90x60,
	 * while 45x30 uses scale 2 and also gives 90x60.
	 */
	public Bitmap scaledBitmap(byte[] bs) {
		// decodeByteArray returns null for bytes it cannot decode, so bs must hold a valid image
		// or the next line throws.
		Bitmap bm = BitmapFactory.decodeByteArray(bs, 0, bs.length);
		int bitmapWidth = bm.getWidth();
		int bitmapHeight = bm.getHeight();
		float scalethumbnail = Math.min((float) 90 / bitmapWidth,
				(float) 90 / bitmapHeight);
		// The cast truncates, so a side can come out one pixel under the exact product.
		int scaledWidth = (int) (bitmapWidth * scalethumbnail);
		int scaledHeight = (int) (bitmapHeight * scalethumbnail);
		Bitmap decoded = Bitmap.createScaledBitmap(bm, scaledWidth,
				scaledHeight, true);
		return decoded;
	}

	// Show the dialog to upload the photo
	public void showDialogs() {

		final Dialog dialog = new Dialog(this.getActivity(),
				R.style.ThemeDialogCustom);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog.setContentView(R.layout.ps_photoupload_dialog);
		// The dialog cannot be dismissed by back or an outside tap, so the user must pick one of
		// its three options. Cancel restores the comment view.
		dialog.setCancelable(false);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);// This basically sets the full
											// width.

		TextView takephoto = (TextView) dialog.findViewById(R.id.takephoto);
		TextView selectph = (TextView) dialog.findViewById(R.id.selectph);
		TextView cancel = (TextView) dialog.findViewById(R.id.cancel);

		takephoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes any file left from an earlier pick before the camera is launched.
				File f = new File(ApplicationClass.getInstance()
						.getExternalCacheDir().getPath(), "pickImageResult.jpeg");
				if (f.exists()) {
					f.delete();
				}
				Uri outputFileUri = FileUtils.getCaptureImageOutputUri();
				Intent cameraIntent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				// Without EXTRA_OUTPUT, the camera app returns only a small thumbnail in the
				// result Intent.
				if (outputFileUri != null) {
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							outputFileUri);
				}
				// Request code 2 marks a camera result, and 0 marks a file-picker result.
				startActivityForResult(cameraIntent, 2);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		selectph.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("*/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				try {
					startActivityForResult(
							Intent.createChooser(intent, "Select a File"), 0);
				} catch (ActivityNotFoundException ex) {
				}
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rlCommentPost.setVisibility(View.VISIBLE);
				llPostImageLayout.setVisibility(View.GONE);
				photogrid.setVisibility(View.VISIBLE);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		// Showing a dialog on a finishing activity throws a window token error, so it is skipped
		// in that case.
		if (dialog != null && !getActivity().isFinishing()) {
			dialog.show();
		}

	}

	// Dialog to ask whether to discard the post or not
	public void discardPhotoDialog() {
		final Dialog dialog = new Dialog(this.getActivity(),
				R.style.ThemeDialogCustom);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog.setContentView(R.layout.dialog_box);
		dialog.setCancelable(true);

		Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
		okButton.setTextColor(thm.getHeaderBackColor());
		Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
		cancelButton.setTextColor(thm.getHeaderBackColor());
		TextView title = (TextView) dialog
				.findViewById(android.support.design.R.id.title);
		TextView message = (TextView) dialog.findViewById(R.id.message);

		okButton.setText("Discard");
		cancelButton.setText("Cancel");

		String Title = "Event Feed";

		String Message = "Do you want to discard the post?";

		title.setText(Title);

		message.setText(Message);

		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					// The discard action runs before the dialog is dismissed.
					doOnTabChanges();
					dialog.dismiss();
				}
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		if (dialog != null && !getActivity().isFinishing()) {

			dialog.show();
		}

	}

	// Dialog to ask whether to save image or not
	public void showAlertDialog(final ArrayList<ImageGallery> imageList) {
		final Dialog dialog = new Dialog(this.getActivity(),
				R.style.ThemeDialogCustom);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_box);
		dialog.setCancelable(true);

		Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
		okButton.requestFocus();
		Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
		okButton.setText("Yes");
		cancelButton.setText("No");
		okButton.setTextColor(thm.getHeaderBackColor());
		cancelButton.setTextColor(thm.getHeaderBackColor());
		TextView title = (TextView) dialog
				.findViewById(android.support.design.R.id.title);
		TextView message = (TextView) dialog.findViewById(R.id.message);

		message.setVisibility(View.VISIBLE);
		message.setText("Do you want to save image on the device?");

		title.setText(" Alert ");
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The save runs in SaveImageTask, off the click handler, and the dialog closes
				// right away.
				new SaveImageTask(imageList).execute();
				dialog.dismiss();
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		if (dialog != null && !getActivity().isFinishing()) {
			dialog.show();

		}

	}

	/**
	 * Returns true for every key code. Only back has an effect, and it just hides the post-image
	 * layout.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			llPostImageLayout.setVisibility(View.GONE);
			break;
		}
		return true;
	}

}
