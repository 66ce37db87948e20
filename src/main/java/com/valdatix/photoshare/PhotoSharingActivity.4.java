package com.valdatix.photoshare;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.valdatix.cadca2017myti.R;
import com.valdatix.eventpediabeta.ApplicationClass;
import com.valdatix.eventpediabeta.BaseFragment;
import com.valdatix.photogallery.ImageGallery;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.popup.dialog.ActionItem;
import com.popup.dialog.PhotoSharingQuickAction;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Stack;
import utils.NetworkCheck;
import utils.Theme;

/**
 * Photo sharing screen. Listeners created in onPhotoClick read and write these fields, so the
 * fields hold the state of whichever photo was opened last.
 */
public class PhotoSharingActivity extends BaseFragment {
    ListViewAdapter adapter;
    String headerLabel;
    View photoSharingActivityView;
    String Eventkey = null;
    ProgressBar load_loading_progressbar = null;
    CommentListAdapter adpter = null;
    ArrayList<CommentList> pars = new ArrayList<CommentList>();
    Button btn_likecount = null;
    int likeCount = 0;
    int id = 0;
    TabHost tabHost = null;
    View postlayout = null;
    FrameLayout tabcontent = null;
    RefreshableListView photogrid = null;
    int sid = 0;

    ParseUser paruser = null;
    ImageParse imgpar = null;
    int refresh = 0;
    Stack<ScreenStack> st = new Stack<ScreenStack>();
    DisplayCommentAsyncTask CommentTask = null;
    Theme thm = null;
    DisplayMetrics metrics = null;

    /**
     * Opens the detail view for one photo and its owner. It records the screen on st, switches to
     * tab 5, rebuilds the detail layout with a comment header, starts the like count query, and
     * loads comments in the background.
     */
    public void onPhotoClick(final ImageParse ip, final ParseUser photoUser) {

        mainFragmentActivity.setHeaderLabel(headerLabel);

        try {
            paruser = photoUser;
            imgpar = ip;
            // Tag "upd" and index 2 identify this detail screen on st. The photo and owner are
            // kept so the screen can be rebuilt; the delete callback clears st.
            ScreenStack sk = new ScreenStack();
            sk.setIndex(2);
            sk.setImParse(ip);
            sk.setUser(photoUser);
            sk.setTag("upd");
            st.push(sk);
            final ImageParse Ip = ip;
            tabHost.setCurrentTab(5);
            // sid mirrors the tab index set just above.
            sid = 5;
            // pars is the list given to the new adapter below. It is cleared so the previous
            // photo's comments never show under this one.
            pars.clear();
            tabcontent.setVisibility(View.GONE);
            // The spinner stays until comments load. The outer catch hides it on any failure.
            load_loading_progressbar.setVisibility(View.VISIBLE);
            LinearLayout parent = (LinearLayout) postlayout.findViewById(R.id.parent);
            // Only one detail layout lives in parent at a time.
            parent.removeAllViews();
            parent.setVisibility(View.VISIBLE);
            LayoutInflater lf = getActivity().getLayoutInflater();
            View PhotoDetaillayout = lf.inflate(R.layout.ps_layout_photo_details, null);
            parent.addView(PhotoDetaillayout);

            ListView commentList = (ListView) PhotoDetaillayout.findViewById(R.id.commentList);
            // The header is inflated against commentList without attaching, so it gets list layout
            // params. It is added before setAdapter, which older Android versions require for
            // header views.
            View myHeaderView = getActivity().getLayoutInflater().inflate(R.layout.ps_photoprofile_comment_list_header, commentList, false);
            commentList.addHeaderView(myHeaderView);
            RelativeLayout ll_profile = (RelativeLayout) myHeaderView.findViewById(R.id.ll_profile);
            ll_profile.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Counts follow rows from the current user to the photo owner. A result of
                    // zero means no follow exists. NETWORK_ONLY keeps a cached answer from being
                    // used after a follow changes.
                    final ParseQuery<Activities> FollowChkquery = new ParseQuery<Activities>(Constants.PARSE_ACTIVITY);
                    FollowChkquery.whereEqualTo(Constants.PARSE_ACTIVITY_COL_TYPE, Constants.PARSE_ACTIVITY_TYPE_FOLLOW);
                    FollowChkquery.whereEqualTo(Constants.PARSE_ACTIVITY_FMUSER, ParseUser.getCurrentUser());
                    FollowChkquery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
                    FollowChkquery.whereEqualTo(Constants.PARSE_ACTIVITY_TOUSER, Ip.getParseUser());
                    List<Activities> Count;
                    try {
                        Count = FollowChkquery.find();
                        displayUserWithUploadedPhotos(Ip, Count.size(), FollowChkquery);
                    } catch (ParseException e) {
                    }
                }
            });
            ImageButton btn_photodelete = (ImageButton) myHeaderView.findViewById(R.id.btn_photodelete);
            RelativeLayout ll_abs_rpt = (RelativeLayout) myHeaderView.findViewById(R.id.ll_abs_rpt);
            // When signed in, exactly one of delete (own photo) or report (someone else's) is made
            // visible; the other keeps its layout visibility. Signed out, both are hidden.
            if (ParseUser.getCurrentUser() != null) {
                if (photoUser.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                    btn_photodelete.setVisibility(View.VISIBLE);
                } else {
                    ll_abs_rpt.setVisibility(View.VISIBLE);
                }
            } else {
                ll_abs_rpt.setVisibility(View.GONE);
                btn_photodelete.setVisibility(View.GONE);
            }


            ll_abs_rpt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        CommentList cl = new CommentList();
                        // A null comment object together with type "Photo" makes this a report on
                        // the photo itself.
                        cl.setCommentObject(null);
                        cl.setPhotoObj(Ip.getPhoto());
                        abuseReports(cl, "Photo");
                    } catch (Exception e) {

                    }
                }
            });
            btn_photodelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(getActivity(), R.style.ThemeDialogCustom);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    try {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.setContentView(R.layout.dialog_box);
                    dialog.setCancelable(true);

                    Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
                    okButton.setTextColor(thm.getHeaderBackColor());
                    Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
                    cancelButton.setTextColor(thm.getHeaderBackColor());
                    TextView title = (TextView) dialog.findViewById(android.support.design.R.id.title);
                    TextView message = (TextView) dialog.findViewById(R.id.message);
                    okButton.setText("Yes");
                    cancelButton.setText("No");
                    String Title = "Delete photo";
                    String Message = "Do you want to delete this photo?";
                    title.setText(Title);
                    message.setText(Message);
                    // on confirm, mark the photo as deleted and close the dialog
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This is a soft delete: the photo object is saved again with
                            // IsDeleted "1" instead of being removed. The other fields are
                            // rewritten with their current values, and a null comment is stored as
                            // "".
                            final ProgressDialog pd = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
                            pd.setMessage("Deleting photo please wait..");
                            pd.show();
                            try {
                                Photo Ph = (Photo) ip.getPhoto();
                                Ph.setPhotoImage(ip.getPhoto().getParseFile(Constants.PARSE_PHOTO_IMAGE));
                                Ph.setPhotoThumbnail(ip.getPhoto().getParseFile(Constants.PARSE_PHOTO_THUMB));
                                // Only the owner sees the delete button, so setting the current
                                // user keeps the owner unchanged.
                                Ph.setPhotoUser(ParseUser.getCurrentUser());
                                Ph.setClientKey(ApplicationClass.ClientKey);
                                Ph.setEventKey(Eventkey);
                                Ph.setIsDeleted("1");
                                Ph.setContent(ip.getComment() == null ? "" : ip.getComment());
                                Ph.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (adapter != null) {
                                            refresh = 1;
                                            st.clear();
                                            photogrid.smoothScrollToPosition(0);
                                        }
                                        if (pd != null) {
                                            pd.dismiss();
                                        }
                                        tabHost.setCurrentTab(0);
                                    }
                                });
                            } catch (Exception e) {

                            }
                            // The confirm dialog closes immediately. The progress dialog stays
                            // until the save callback fires.
                            if (dialog != null) {
                                dialog.dismiss();
                            }

                        }
                    });
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }

                        }
                    });
                    // Showing a dialog on a finishing activity throws a BadTokenException, so it
                    // is skipped then.
                    if (dialog != null && !getActivity().isFinishing()) {
                        dialog.show();
                    }
                }
            });
            btn_likecount = (Button) myHeaderView.findViewById(R.id.btn_likecount);

            setlikeButton(btn_likecount, Ip.getPhoto());
            btn_likecount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Likes are only added by a signed-in user. A tap while signed out does
                    // nothing.
                    if (ParseUser.getCurrentUser() != null) {
                        addLikes(Ip.getPhoto(), Ip.getParseUser());
                    }
                }
            });
            try {
                TextView text_desc = (TextView) photoSharingActivityView.findViewById(R.id.text_desc);
                // The description comes from the main fragment view, not the detail layout. It is
                // set only when nullCheck accepts the content, and it is trimmed.
                if (NetworkCheck.nullCheck(Ip.getPhoto().getString(Constants.PARSE_PHOTO_CONTENT))) {
                    text_desc.setText(Ip.getPhoto().getString(Constants.PARSE_PHOTO_CONTENT).trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final EditText comment_text = (EditText) PhotoDetaillayout.findViewById(R.id.comment_text);

            comment_text.setVisibility(View.VISIBLE);
            Button post_comment = (Button) PhotoDetaillayout.findViewById(R.id.post_comment);
            post_comment.setBackgroundColor(thm.getHeaderBackColor());
            post_comment.setTextColor(thm.getHeaderForeColor());
            post_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is hidden before the post or the empty-text message.
                    InputMethodManager inputManager = (InputMethodManager)

                            getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),

                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // Text that nullCheck rejects is not posted and a prompt is shown instead.
                    if (NetworkCheck.nullCheck(comment_text.getText().toString()))
                        addComments(Ip.getPhoto(), Ip.getParseUser());
                    else {
                        showMessage("Please write a comment");
                    }
                }
            });
            ImageView PostedImage = (ImageView) PhotoDetaillayout.findViewById(R.id.flag);
            if (Ip.getImageUrl() != null) {
                PostedImage.setVisibility(View.VISIBLE);
                try {
                    ImageLoader lo = new ImageLoader(getActivity(), metrics);
                    lo.DisplayImage(Ip.getImageUrl(), PostedImage, 300, 0);
                } catch (Exception e) {

                }
            } else {
                PostedImage.setVisibility(View.GONE);
            }
            // A long press offers the single image in a one-item list. Returning true consumes the
            // press so no click follows.
            PostedImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ArrayList<ImageGallery> saveImageArrayList = new ArrayList<ImageGallery>();
                    ImageGallery ig = new ImageGallery();
                    ig.setImageUrl(Ip.getImageUrl());
                    saveImageArrayList.add(ig);
                    showAlertDialog(saveImageArrayList);
                    return true;
                }
            });
            try {
                String fname = photoUser.getString(Constants.PARSE_USER_FNAME);
                String lname = photoUser.getString(Constants.PARSE_USER_LNAME);

                TextView userName = ((TextView) myHeaderView.findViewById(R.id.user));
                userName.setTextColor(thm.getItemHeaderForeColor());
                userName.setText(fname + " " + lname);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The creation date is compared with now to show a relative time label.
            Date OldDate = ip.getPhoto().getCreatedAt();
            Date CurrDate = new Date(System.currentTimeMillis());
            TextView createdinfo = (TextView) myHeaderView.findViewById(com.urbanairship.R.id.info);
            try {
                createdinfo.setText(getTimeDiff(CurrDate, OldDate).toString());
            } catch (java.text.ParseException e) {

            }

            ImageView profile_image = (ImageView) myHeaderView.findViewById(R.id.profile_image);

            try {
                ImageLoader lo = new ImageLoader(getActivity(), metrics);
                lo.DisplayImage(Ip.getUserthumbnailUrl(), profile_image, 50, 1);
            } catch (Exception e) {

            }

            // Counts like rows for this photo under the event key matched in lowercase. Eventkey
            // must be set before this call; if it is null, the outer catch stops the method and
            // comments are never loaded. NETWORK_ELSE_CACHE falls back to cached results when the
            // network fails.
            ParseQuery<Activities> queryCountLike = new ParseQuery<Activities>(Constants.PARSE_ACTIVITY);
            queryCountLike.whereEqualTo(Constants.PARSE_ACTIVITY_COL_PHOTO, Ip.getPhoto());
            queryCountLike.whereEqualTo(Constants.PARSE_ACTIVITY_EVTKEY, Eventkey.toLowerCase());
            queryCountLike.whereEqualTo(
                    Constants.PARSE_ACTIVITY_COL_TYPE,
                    Constants.PARSE_ACTIVITY_TYPE_LIKE);
            queryCountLike.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
            queryCountLike.findInBackground(new FindCallback<Activities>() {
                @Override
                public void done(List<Activities> activities, ParseException e) {
                    // A failed query gives a null list, which shows as 0. The button is made
                    // visible in both branches.
                    int count = activities != null ? activities.size() : 0;
                    if (count > 0) {
                        btn_likecount.setVisibility(View.VISIBLE);
                        btn_likecount.setText("" + count);
                        likeCount = count;
                    } else {

                        btn_likecount.setVisibility(View.VISIBLE);
                        btn_likecount.setText("0");
                    }

                }
            });


            adpter = new CommentListAdapter(
                    getActivity().getApplicationContext(),
                    R.layout.ps_comment_items,
                    pars);
            commentList.setAdapter(adpter);
            commentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                public boolean onItemLongClick(final AdapterView<?> av, final View view, int position, long id) {
                    // position 0 is the list header
                    final int p = position - 1;
                    if (p >= 0) {
                        final PhotoSharingQuickAction quickAction = new PhotoSharingQuickAction(getActivity(), 0);
                        quickAction.setOnDismissListener(new PhotoSharingQuickAction.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                            }
                        });

                        // set listener on action item click
                        quickAction.setOnActionItemClickListener(new PhotoSharingQuickAction.OnActionItemClickListener() {

                            @Override
                            public void onItemClick(PhotoSharingQuickAction source,
                                                    int pos, int actionId) {

                                // These ids match the ActionItems built below: 1 Edit, 2 Delete, 3
                                // Cancel, 4 Abuse.
                                switch (actionId) {
                                    case 1:
                                        quickAction.dismiss();
                                        updateComments(pars.get(p));
                                        break;

                                    case 2:
                                        quickAction.dismiss();
                                        deleteComments(pars.get(p), p);
                                        break;

                                    case 3:
                                        quickAction.dismiss();
                                        break;

                                    case 4:
                                        quickAction.dismiss();
                                        abuseReports(pars.get(p), "Comment");
                                        break;

                                    default:
                                        quickAction.dismiss();
                                        break;
                                }
                            }
                        });
                        // The menu depends on who wrote the comment. The author gets Edit, Delete
                        // and Cancel, and others get Abuse and Cancel. A signed-out user gets an
                        // empty popup.
                        String Userid = pars.get(p).getCommentObject().getParseUser(Constants.PARSE_ACTIVITY_FMUSER).getObjectId();
                        if (ParseUser.getCurrentUser() != null) {
                            if (Userid.equals(ParseUser.getCurrentUser().getObjectId())) {
                                ActionItem nextItem = new ActionItem(1, "Edit");
                                ActionItem nextItem1 = new ActionItem(2, "Delete");
                                ActionItem nextItem2 = new ActionItem(3, "Cancel");
                                // The first item of each menu is sticky.
                                nextItem.setSticky(true);
                                quickAction.addActionItem(nextItem);
                                quickAction.addActionItem(nextItem1);
                                quickAction.addActionItem(nextItem2);
                            } else {

                                ActionItem nextItem = new ActionItem(4, "Abuse");
                                ActionItem nextItem2 = new ActionItem(3, "Cancel");
                                nextItem.setSticky(true);
                                quickAction.addActionItem(nextItem);
                                quickAction.addActionItem(nextItem2);

                            }
                        }
                        quickAction.show(view);
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });


            // Cancel any earlier comment load so a slower task from a previously opened photo
            // cannot fill pars after this one. A fresh task is created each time because an
            // AsyncTask instance can execute only once.
            if (CommentTask != null) {
                CommentTask.cancel(true);
                CommentTask = null;
            }
            if (CommentTask == null) {
                CommentTask = new DisplayCommentAsyncTask(ip.getPhoto());
                CommentTask.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
            load_loading_progressbar.setVisibility(View.GONE);
        }
    }
}
