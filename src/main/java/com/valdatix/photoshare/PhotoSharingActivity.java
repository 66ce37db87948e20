package com.valdatix.photoshare;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.valdatix.cadca2017myti.R;
import com.valdatix.eventpediabeta.ApplicationResource;
import com.valdatix.eventpediabeta.BaseFragment;
import com.parse.ParseUser;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Stack;
import utils.Theme;

/**
 * Fragment hosting the photo tabs: Feeds, Post and Me are visible, while Feed, People and Dummy
 * keep their tab indexes but show no indicator.
 */
public class PhotoSharingActivity extends BaseFragment
{
	ListViewAdapter adapter;
	ListViewAdapter adapter1;
	View photoSharingActivityView;
	/**
	 * Bytes of the photo pending for a post. Every cancel path resets both arrays to null.
	 */
	byte[] imag = null,thumbnailArray=null;
	LinearLayout llGalleryLayout,llMeTabProfile, llPostPhotoLayout;
	LinearLayout llPostPhoto,llCancelPhoto,llAddPhoto;
	RelativeLayout llPostImageLayout;
	ImageView uploaded_image_view = null;
	int TabsLoadCheck = 0;
	LinearLayout arrr;
	ProgressBar load_loading_progressbar = null;
	UserListViewAdapter userAdapter = null;
	int id = 0;
	ArrayList<ImageParse> UsersList = new ArrayList<ImageParse>();
	/**
	 * LinkedHashSet keeps first-seen order and drops repeated strings. A refresh replaces it with
	 * an empty set.
	 */
	Set<String> SetOf_Date = new LinkedHashSet<String>();
	ArrayList<Object> list = new ArrayList<Object>();
	TabHost tabHost = null;
	View postlayout = null;
	FrameLayout tabcontent = null;
	ApplicationResource AppRes = null;
	RefreshableListView photogrid = null;
	RefreshableListView photogridPostPhoto = null;
	GridView me_posted_photo_list = null;
	int ImageTaskLoad = 0 , UserTaskLoad = 0;
	EditText txtCommentBox;
	int currentTab = 0;
	int refresh1 = 0;
	RefreshableListView feed_list = null;
	/**
	 * Seeded with one entry (index 0, tag "t") when the tabs are built, and reset to just that
	 * entry on every refresh.
	 */
	Stack<ScreenStack> st = new Stack<ScreenStack>();
	LoadUsersListTask UserTask = null;
	ImageView imgCancelImage;
	LoadPhotosGalleryTask ImageTask = null;
	Theme thm = null;
	LinearLayout root; 
	
	String coment = null;
	RelativeLayout  rlCommentPost;
	
	/**
	 * Rebuilds the whole tab UI inside root. If any step throws, the catch at the end swallows it
	 * and leaves the layout as far as it got.
	 */
	public void startPostingPhotos() {
		try {
			// Clears root first so that repeated calls replace the tab layout instead of stacking
			// copies.
			root.removeAllViews();
			LayoutInflater lf=getActivity().getLayoutInflater();
			postlayout=lf.inflate(R.layout.ps_tabhost_new, null);
			
			root.addView(postlayout);
			Button button = (Button) postlayout.findViewById(R.id.btn_upload);

			tabcontent = (FrameLayout) postlayout.findViewById(android.R.id.tabcontent);
			tabcontent.setBackgroundColor(thm.getPageBackColor());

			tabHost = (TabHost) postlayout.findViewById(android.R.id.tabhost);
			// A TabHost found by id needs setup() before addTab(), or adding tabs fails.
			tabHost.setup();
			tabcontent.setVisibility(View.VISIBLE);
			rlCommentPost = (RelativeLayout)postlayout.findViewById(R.id.rlCommentPost);
			rlCommentPost.setVisibility(View.GONE);
			
			 
			txtCommentBox = (EditText)postlayout.findViewById(R.id.txtCommentBox);
			llGalleryLayout = (LinearLayout) postlayout.findViewById(R.id.llGalleryLayout);
			llAddPhoto = (LinearLayout)postlayout.findViewById(R.id.llAddPhoto);
			llCancelPhoto = (LinearLayout)postlayout.findViewById(R.id.llCancelPhoto);
			llPostPhoto = (LinearLayout)postlayout.findViewById(R.id.llPostPhoto);
			imgCancelImage = (ImageView)postlayout.findViewById(R.id.imgCancelImage);
			llPostImageLayout = (RelativeLayout)postlayout.findViewById(R.id.llPostImageLayout);
		  llMeTabProfile = (LinearLayout) postlayout.findViewById(R.id.llMeTabProfile);
		  llPostPhotoLayout = (LinearLayout) postlayout.findViewById(R.id.llPostPhotoLayout);
		  arrr = (LinearLayout) postlayout.findViewById(R.id.arrr);
		  
		  LinearLayout parent = (LinearLayout) postlayout.findViewById(R.id.parent);
		  parent.setBackgroundColor(thm.getPageBackColor());
		  // Emptied and hidden so the gallery grid, not a previous detail view, fills the tab
		  // content.
		  parent.removeAllViews();
		  parent.setVisibility(View.GONE);
		  
		  // Looked up in photoSharingActivityView, not postlayout, because the search bar belongs
		  // to the outer view.
		  LinearLayout SearchEditTextLinearlayoutPeople = (LinearLayout) photoSharingActivityView.findViewById(R.id.SearchEditTextLinearlayoutPeople);
		  SearchEditTextLinearlayoutPeople.setVisibility(View.GONE);

			//  The tabs
			 TabHost.TabSpec spac_post = tabHost.newTabSpec("PhotoGallery");
		        View tabview_post = makeTabIndicator("Feeds",getResources().getDrawable(R.drawable.ps_galleryup));

		        spac_post.setIndicator(tabview_post);
		        spac_post.setContent(R.id.llGalleryLayout);
		        tabHost.addTab(spac_post);
		        
		        TabHost.TabSpec spec2 = tabHost.newTabSpec("Photofeeds");
				View tabview = makeTabIndicator("Feed", getResources().getDrawable(R.drawable.ps_feedup));
				// The hidden indicator keeps the tab addressable by index without showing it in
				// the tab bar.
				tabview.setVisibility(View.GONE);
				spec2.setIndicator(tabview);
				spec2.setContent(R.id.feed_list);	
				tabHost.addTab(spec2);

		        TabHost.TabSpec spac_cam = tabHost.newTabSpec("PostCam");
		        View tabview_cam = makeTabIndicator("Post",getResources().getDrawable(R.drawable.ps_post_tab));

		        spac_cam.setIndicator(tabview_cam);
		        spac_cam.setContent(R.id.llPostPhotoLayout);
		        tabHost.addTab(spac_cam);
		        
		        
		        uploaded_image_view = (ImageView) postlayout.findViewById(R.id.uploaded_image_view);
				
				uploaded_image_view.setImageBitmap(null);
				      
				
				TabHost.TabSpec spec11 = tabHost.newTabSpec("People");
				View tabview1 = makeTabIndicator("People",getResources().getDrawable(R.drawable.ps_peopleup));
				tabview1.setVisibility(View.GONE);
				spec11.setIndicator(tabview1);

				spec11.setContent(R.id.lll);

				tabHost.addTab(spec11);
		        
		        
				TabHost.TabSpec spec21 = tabHost.newTabSpec("My");
				View tabview2 = makeTabIndicator("Me",getResources().getDrawable(R.drawable.ps_meup));
				spec21.setIndicator(tabview2);

				spec21.setContent(R.id.llMeTabProfile);

				tabHost.addTab(spec21);
				
				TabHost.TabSpec specdumy = tabHost.newTabSpec("Dummy");
				View tabviewD = makeTabIndicator("Dummy",null );
				tabviewD.setVisibility(View.GONE);
				specdumy.setIndicator(tabviewD);
				specdumy.setContent(R.id.non_anon_user_list);

				tabHost.addTab(specdumy);
				tabHost.setCurrentTab(0);
				ScreenStack sk = new ScreenStack();
				sk.setIndex(0);
				sk.setTag("t");
				st.push(sk);
				TextView tabsText = (TextView) tabHost.getTabWidget()
						.getChildAt(0).findViewById(R.id.selector);
				tabsText.setVisibility(View.VISIBLE);

				// View.setBackground exists only from API 16. Older versions need the deprecated
				// setBackgroundDrawable.
				if (android.os.Build.VERSION.SDK_INT > 15) // JELLY_BEAN has API
															// level 16
				{
					tabHost.getTabWidget().getChildTabViewAt(0)
							.setBackground(thm.getMenuImageColorWithRectangle());

				} else {
					tabHost.getTabWidget()
							.getChildTabViewAt(0)
							.setBackgroundDrawable(
									thm.getMenuImageColorWithRectangle());
				}
		        
		        
		        
				load_loading_progressbar = (ProgressBar) postlayout.findViewById(R.id.load_loading_progressbar);
				llGalleryLayout.setVisibility(View.VISIBLE);
				 photogrid = (RefreshableListView)postlayout.findViewById(R.id.photogrid);
				 me_posted_photo_list = (GridView)postlayout.findViewById(R.id.me_posted_photo_list);
				 me_posted_photo_list.setVisibility(View.GONE);
				 photogrid.setVisibility(View.VISIBLE);
				 photogridPostPhoto = (RefreshableListView)postlayout.findViewById(R.id.photogridPostPhoto);
				 
				 photogridPostPhoto.setVisibility(View.GONE);
				 rlCommentPost.setVisibility(View.GONE);
					// setting the list adapters
					adapter = new ListViewAdapter(getActivity(),
							R.layout.ps_posted_photolist_item, list);
					
					photogrid.setAdapter(adapter);
					adapter1 = new ListViewAdapter(getActivity(),
							R.layout.ps_posted_photolist_item, list);
					// Without a network, no gallery task starts and none of the listeners below
					// are attached.
					if (!utils.NetworkCheck
							.checkNetworkConnection(getActivity())) {
						showMessage(AppRes.getValue("APP.NoNetworkTitle",
								"Alert")
								+ "\n"
								+ AppRes.getValue("APP.NoNetworkMessage",
										"No network avalible"));
					} else {
						// An AsyncTask runs only once, so a fresh instance replaces the old one.
						// cancel(true) also interrupts the old one if it is still running.
						if (ImageTask != null) {
							ImageTask.cancel(true);
							ImageTask = null;
						}
						if (ImageTask == null) {
							ImageTask = new LoadPhotosGalleryTask();
							ImageTask.execute();
						}
						llPostPhoto.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								 coment = txtCommentBox.getText().toString();
								 // Posts when there is a non-empty comment or either image array
								 // is set. An empty comment with no image does nothing.
								 if ( (coment != null && !coment.equals("")) || imag != null || thumbnailArray != null ) {
								postPhotos();
								 }
								}
							});
						llAddPhoto.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The previous image is dropped before the picker opens. postImage
								// then runs here only if a comment is pending or showDialogs has
								// already filled the arrays.
								uploaded_image_view.setImageBitmap(null);
								imag = null;
								thumbnailArray = null;
								showDialogs();
								 if ( (coment != null && !coment.equals("")) || imag != null || thumbnailArray != null ) {
								postImage();
								 }
							}
						});
						llCancelPhoto.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Cleared before switching tabs, so onTabChanged finds no text and
								// no image and skips the discard prompt.
								coment = "";
								txtCommentBox.setText("");
								imag = null;
								thumbnailArray = null;
								tabHost.setCurrentTab(0);
							}
						});
						imgCancelImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								uploaded_image_view.setImageBitmap(null);
								llPostImageLayout.setVisibility(View.GONE);
								imag = null;
								thumbnailArray = null;
								// With the selected image removed, the post grid takes its place
								// again.
								photogridPostPhoto.setVisibility(View.VISIBLE);
							}
						});
						//pull down to refresh 
						photogrid.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
                             public void onRefresh(RefreshableListView listView) {
                            	 
                            	 // Pull-to-refresh resets the paging state (date set,
                            	 // ImageTaskLoad, TabsLoadCheck, screen stack) before loading the
                            	 // feed again from the start.
                            	 refresh1  = 1;
                            	 st = new Stack<ScreenStack>();
                         		ScreenStack sk = new ScreenStack();
                        		sk.setIndex(0);
                        		sk.setTag("t");
                        		st.push(sk);
                        		currentTab=0;
                            			
								load_loading_progressbar.setVisibility(View.VISIBLE);
								SetOf_Date = new LinkedHashSet<String>();
								tabcontent.setVisibility(View.VISIBLE);
								LinearLayout parent = (LinearLayout) postlayout
										.findViewById(R.id.parent);
								parent.removeAllViews();
								parent.setVisibility(View.GONE);
								photogrid.setVisibility(View.VISIBLE);
								ImageTaskLoad = 0;
								adapter.notifyDataSetChanged();
								TabsLoadCheck = 0;
								
								if(ImageTask != null)
                            		 {
                            			ImageTask.cancel(true);
                            			ImageTask = null;
                            		 }
                            		 if(ImageTask == null)
                            		 {
                            			
                            			 ImageTask = new LoadPhotosGalleryTask();
                           		      		ImageTask.execute();
                            		 }
							
                             }
                         });
						photogridPostPhoto.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
                             public void onRefresh(RefreshableListView listView) {
                            	 
                            	 refresh1  = 1;
                            	 st = new Stack<ScreenStack>();
                         		ScreenStack sk = new ScreenStack();
                        		sk.setIndex(0);
                        		sk.setTag("t");
                        		st.push(sk);
                        		// Same reset as the Feeds grid, but it records tab 2 (Post) as
                        		// current.
                        		currentTab=2;
                            			
								load_loading_progressbar.setVisibility(View.VISIBLE);
								SetOf_Date = new LinkedHashSet<String>();
								tabcontent.setVisibility(View.VISIBLE);
								LinearLayout parent = (LinearLayout) postlayout
										.findViewById(R.id.parent);
								parent.removeAllViews();
								parent.setVisibility(View.GONE);
								photogridPostPhoto.setVisibility(View.VISIBLE);
								ImageTaskLoad = 0;
								adapter.notifyDataSetChanged();
								TabsLoadCheck = 0;
								
								if(ImageTask != null)
                            		 {
                            			ImageTask.cancel(true);
                            			ImageTask = null;
                            		 }
                            		 if(ImageTask == null)
                            		 {
                            			
                            			 ImageTask = new LoadPhotosGalleryTask();
                           		      		ImageTask.execute();
                            		 }
							
                             }
                         });
						// load the next page when scrolled to the end
						photogrid.setOnScrollListener(new AbsListView.OnScrollListener() {
							
				            @Override
				            public void onScrollStateChanged(AbsListView listView, int scrollState) {
				               // Do nothing
				            	try {
				        			
				            	}
				        			catch (Exception e)
				        			{
				        				
				        			}
				            }					

				            @Override
				            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				            {
				            	try {
				        			
				        			// The last row is on screen when first + visible equals total.
				        			// Example: first 10, visible 5, total 15 loads the next page.
				        			// An empty list (0 + 0 == 0) also matches.
				        			int lastInScreen = firstVisibleItem + visibleItemCount;
				        			if ((lastInScreen == totalItemCount))
				        			{
				        				// Loads the next page only when ImageTaskLoad is 0 and a
				        				// previous task exists that is not running. If ImageTask
				        				// is null, scrolling never starts a load.
				        				if (ImageTaskLoad == 0) {
				               		      	      	      
				               		      if (ImageTask != null && ImageTask.getStatus() != AsyncTask.Status.RUNNING) {                        		      
				               		         
				               		      	
				               		    	  if (!utils.NetworkCheck
				                  					.checkNetworkConnection(getActivity())) {
				                  				showMessage(AppRes.getValue("APP.NoNetworkTitle",
				                  						"Alert")
				                  						+ "\n"
				                  						+ AppRes.getValue(
				                  								"APP.NoNetworkMessage",
				                  								"No network avalible"));
				                  			}
				              				else
				              				{
				              					
                        		      			 
                        		      			 // A new instance is needed each time because a
                        		      			 // finished AsyncTask cannot be executed again.
                        		      			 ImageTask = new LoadPhotosGalleryTask();
                        		      		     ImageTask.execute();
				              				}
				                 		     
				               		      }
				               		  
				               		 }
				        			}	 
				        			
				        		}
				        			catch (Exception e)
				        			{
				        				
				        			}
				            }            
				        });
						photogridPostPhoto.setOnScrollListener(new AbsListView.OnScrollListener() {
							
				            @Override
				            public void onScrollStateChanged(AbsListView listView, int scrollState) {
				               // Do nothing
				            	try {
				        			
				            	}
				        			catch (Exception e)
				        			{
				        				
				        			}
				            }					

				            @Override
				            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				            {
				            	try {
				        			
				        			int lastInScreen = firstVisibleItem + visibleItemCount;
				        			if ((lastInScreen == totalItemCount))
				        			{
				        				if (ImageTaskLoad == 0) {
				               		      	      	      
				               		      if (ImageTask != null && ImageTask.getStatus() != AsyncTask.Status.RUNNING) {                        		      
				               		         
				               		      	
				               		    	  if (!utils.NetworkCheck
				                  					.checkNetworkConnection(getActivity())) {
				                  				showMessage(AppRes.getValue("APP.NoNetworkTitle",
				                  						"Alert")
				                  						+ "\n"
				                  						+ AppRes.getValue(
				                  								"APP.NoNetworkMessage",
				                  								"No network avalible"));
				                  			}
				              				else
				              				{
				              					
				                        		      			 
				                        		      			 ImageTask = new LoadPhotosGalleryTask();
				                        		      		     ImageTask.execute();
				              				}
				                 		     
				               		      }
				               		  
				               		 }
				        			}	 
				        			
				        		}
				        			catch (Exception e)
				        			{
				        				
				        			}
				            }            
				        });
						tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			                @Override
			                public void onTabChanged(String tabId) {
			                	
			                	// Leaving the Post tab (index 2) with non-blank text, or with both
			                	// image arrays set, asks before discarding. A whitespace-only
			                	// comment does not trigger the prompt.
			                	clearFields();
			                	if ( currentTab == 2 ) {
			                		coment = txtCommentBox.getText().toString();
			    					if ( (txtCommentBox.getText().toString().trim().length() > 0) || (imag != null && thumbnailArray != null) ) {
			    					discardPhotoDialog();
			                		} else {
			                			doOnTabChanges();
			                		}
			                	} else {
			                		doOnTabChanges();
			                	}
			                }
			            });
					}
				 
	} catch (Exception r) {
		
	}
}
	
	/**
	 * Runs a user search for the text in the search box, or clears the results and asks for input
	 * when the box is empty. Text is not trimmed, so spaces count as a search.
	 */
	public void clearSearchBox() {
		EditText Search = (EditText) photoSharingActivityView
				.findViewById(R.id.searchbox);
		if (Search.getText().toString().length() > 0) {
			// Old results and the paging counter are reset before the new search so the new
			// results do not mix with the old ones.
			UsersList.clear();
			userAdapter.notifyDataSetChanged();
			UserTaskLoad = 0;				
			ListView non_anon_user_list = (ListView) photoSharingActivityView
						.findViewById(R.id.non_anon_user_list);
				non_anon_user_list.setVisibility(View.VISIBLE);

				if (!utils.NetworkCheck
						.checkNetworkConnection(getActivity())) {
					showMessage(AppRes.getValue("APP.NoNetworkTitle",
							"Alert")
							+ "\n"
							+ AppRes.getValue("APP.NoNetworkMessage",
									"No network avalible"));
					// Returning here skips hiding the keyboard below.
					return;
				} else {
					// A user search starts only while a Parse user is logged in. Otherwise the
					// list stays empty.
					if ( ParseUser.getCurrentUser() != null && UserTask != null) {
						UserTask.cancel(true);
						UserTask = null;
					}
					if (UserTask == null && ParseUser.getCurrentUser() != null) {
						UserTask = new LoadUsersListTask(Search.getText().toString());
						UserTask.execute();
					}
				}

	} else {
		UsersList.clear();
		userAdapter.notifyDataSetChanged();
		UserTaskLoad = 0;

			showMessage("Please enter search field...");

		}

		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		// HIDE_NOT_ALWAYS leaves the keyboard open if it was forced open explicitly.
		inputManager.hideSoftInputFromWindow(Search
				.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
 }
