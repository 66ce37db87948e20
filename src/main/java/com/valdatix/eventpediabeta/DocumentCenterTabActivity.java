/*
 * Shows an event's documents as swipeable tabs, one tab per document type, each holding a
 * searchable list. onCreateView reads the event's Documents.json through loadUiWithData and groups
 * the entries by type name into DocumentMainList. Only after that does it attach
 * SectionsPagerAdapter, whose pages (DocumentCenterFragment) index into that shared list by their
 * position. Tapping a row checks storage permissions on Android M and later; when they are
 * missing, this screen requests them and forwards the answer to the page stored in permissionPage,
 * which then downloads or opens the document. Typing in a page's search box rebuilds that page's
 * list adapter with the matching documents.
 */
package com.valdatix.eventpediabeta;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valdatix.models.DocumentListModel;
import com.valdatix.models.EventDocumentList;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import utils.ApplicationSettingClass;
import utils.CountlyAnalyticsSingleton;
import utils.MenuNameValueSingleton;
import utils.NetworkCheck;
import utils.Theme;

public class DocumentCenterTabActivity extends BaseFragment {

    /**
     * Current event key, read from ApplicationClass in onCreateView; it picks the folder holding
     * Documents.json and the Theme and MenuNameValueSingleton instances for the event.
     */
    private String ekey = null;
    View documentCenterTabActivityView;
    String TypeName = null;

    String headerLabel;
    /**
     * One entry per distinct document type, in first-seen order: getType holds the tab title and
     * getDocumentObjectList holds that type's documents. The pager adapter and every page read it
     * by position.
     */
    ArrayList<EventDocumentList> DocumentMainList = new ArrayList<>();
    ApplicationResource AppResource = null;
    Theme thm = null;
    SectionsPagerAdapter mSectionsPagerAdapter = null;
    ViewPager mViewPager = null;
    CountlyAnalyticsSingleton countlyAnalytics = null;
    MenuNameValueSingleton menuobject = null;
    int i = 0;
    /**
     * Set to this in onCreateView and passed to the adapter, so the pages live in this fragment's
     * child fragment manager.
     */
    Fragment fragment;
    // The page whose tap asked for storage access; it gets the answer.
    DocumentCenterFragment permissionPage;

    /**
     * The listener returns false, so the touch is not consumed and the pager still receives its
     * swipes after the keyboard is hidden.
     */
    private void onTapOutsideBehaviour(View view) {
        try {
            //Set up touch listener for non-text box views to hide keybord when tapped outside the textbox
            if (!(view instanceof EditText)) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        hideKeyboard();
                        return false;
                    }

                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard for whatever view has focus. When nothing is focused,
     * getCurrentFocus returns null and the resulting exception is caught and printed.
     */
    public void hideKeyboard() {

        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                    getActivity().INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent; the caller attaches the returned view.
        documentCenterTabActivityView = inflater.inflate(R.layout.documentcenter_tabs, null);

        fragment = this;

        AppResource = ApplicationResource.getInstance(getActivity());
        // The event key must be read before loadUiWithData, because the Documents.json path is
        // built from it.
        ekey = ((ApplicationClass) getActivity().getApplication()).getCurrentEventKey();

        // Requires an arguments bundle carrying "Name"; that value becomes the header label.
        headerLabel = getArguments().getString("Name");

        mainFragmentActivity.setHeaderLabel(headerLabel);
        thm = Theme.getInstance(getActivity(), ekey);
        menuobject = MenuNameValueSingleton.getMenu_instance(getActivity(), ekey);
        LinearLayout inner_content = (LinearLayout) documentCenterTabActivityView.findViewById(R.id.inner_content);
        inner_content.setBackgroundColor(thm.getPageBackColor());
        countlyAnalytics = CountlyAnalyticsSingleton.getInstance(getActivity());
        // Must run before the size check below, because the adapter is only attached when this has
        // filled DocumentMainList.
        loadUiWithData();

        mViewPager = (ViewPager) documentCenterTabActivityView.findViewById(R.id.pager);
        onTapOutsideBehaviour(mViewPager);
        PagerTabStrip pagerTabStrip = PagerTabStrip.class.cast(documentCenterTabActivityView.findViewById(R.id.pager_title_strip));
        ViewPager.LayoutParams params = (ViewPager.LayoutParams) pagerTabStrip.getLayoutParams();
        // Marking the strip as decor makes ViewPager lay it out as a fixed title strip rather than
        // treat it as a page.
        params.isDecor = true;

        pagerTabStrip.setDrawFullUnderline(false);
        pagerTabStrip.setTabIndicatorColor(thm.getHeaderBackColor());
        pagerTabStrip.setBackgroundColor(Color.WHITE);
        pagerTabStrip.setNonPrimaryAlpha(0.5f);
        pagerTabStrip.setTextSpacing(20);
        pagerTabStrip.setTextColor(thm.getHeaderBackColor());
        pagerTabStrip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int arg0) {

            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // On each page switch, the search box is emptied and the keyboard hidden. findViewById
            // returns the first ed_Search in the whole pager tree, and any failure is ignored.
            public void onPageSelected(int arg0) {
                try {
                    ((EditText) documentCenterTabActivityView.findViewById(R.id.ed_Search)).setText("");
                    hideKeyboard();
                } catch (Exception e) {

                }

            }

        });

        // With no document types, no adapter is set and the pager stays empty.
        if (DocumentMainList.size() >= 1) {
            mSectionsPagerAdapter = new SectionsPagerAdapter(fragment);
            mViewPager.setAdapter(mSectionsPagerAdapter);
        }
        return documentCenterTabActivityView;

    }

    /**
     * Worked example: four documents typed A, B, A and empty give tab A with two documents, then
     * tab B with one. An entry whose type fails NetworkCheck.nullCheck gets no tab and appears in
     * none.
     */
    private void loadUiWithData() {
        // onCreateView runs again when the screen comes back from the back stack
        DocumentMainList.clear();
        // Reads from the app's internal files directory at <ekey>/Documents.json.
        File docfile = new File(getActivity().getFilesDir().toString(), "/" + ekey + "/Documents.json");

        GsonBuilder builder = new GsonBuilder();
        Gson g = builder.create();
        DocumentListModel infos = null;
        // If the file is missing or fails to parse, infos stays null and DocumentMainList ends up
        // empty.
        try {
            if (docfile.exists()) {
                infos = g.fromJson(new FileReader(docfile), DocumentListModel.class);
            }
        } catch (JsonSyntaxException e1) {
            e1.printStackTrace();
        } catch (JsonIOException e1) {
            e1.printStackTrace();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }

        // A LinkedHashSet drops repeated type names but keeps first-seen order, so the tab order
        // follows the document order in the list.
        Set<String> TabDisplayNameSet = new LinkedHashSet<>();
        ArrayList<EventDocumentList> DocList = null;

        try {
            if (infos != null) {
                if (infos.getDocList() != null) {
                    // The raw list first goes through NetworkCheck.getCategorywiseDocList, and the
                    // tabs are built from what it returns.
                    DocList = NetworkCheck.getCategorywiseDocList(getActivity(),infos.getDocList());
                    for (EventDocumentList DL : DocList) {
                        if (NetworkCheck.nullCheck(DL.getTypeName())) {
                            TabDisplayNameSet.add(DL.getTypeName());
                        }
                    }
                }
            }

            // Each type scans the whole DocList, so the cost is the number of types times the
            // number of documents.
            Iterator<String> iter = TabDisplayNameSet.iterator();
            if (DocList != null) {
                while (iter.hasNext()) {
                    String DocType = iter.next();
                    EventDocumentList d = new EventDocumentList();
                    d.setType(DocType);
                    ArrayList<EventDocumentList> typeDocuments = new ArrayList<>();
                    for (EventDocumentList DL : DocList) {
                        if (DocType.equals(DL.getTypeName())) {
                            typeDocuments.add(DL);
                        }
                    }
                    d.setDocumentObjectList(typeDocuments);
                    DocumentMainList.add(d);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The request was made on this outer fragment, so the result arrives here. permissionPage is
     * set just before requestPermissions, which routes the result back to the page that was
     * tapped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionPage.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Supplies one page per entry of DocumentMainList, titled by the entry's type.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(Fragment fm) {
            super(fm.getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are created with their index only; all their data is read from
            // DocumentMainList when the view is built.
            return new DocumentCenterFragment(position);
        }

        @Override
        public Parcelable saveState() {
            // Returning null keeps no saved page states, so pages restored after recreation are
            // built again through getItem.
            return null;
        }

        @Override
        public int getCount() {
            return DocumentMainList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return DocumentMainList.get(position).getType();
        }
    }

    /**
     * Inner class, so every page reads the enclosing screen's DocumentMainList, permissionPage and
     * AppResource directly.
     */
    public class DocumentCenterFragment extends Fragment {
        /**
         * Bundle key under which pos survives recreation.
         */
        String Key = "0";
        int pos;
        View docView = null;

        public DocumentCenterFragment(int position) {
            pos = position;
        }

        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            if (savedInstanceState != null) {
                // Restores the tab index saved in onSaveInstanceState.
                pos = savedInstanceState.getInt(Key);
            }
        }

        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt(Key, pos);

        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.layout_document_tabs, container, false);
            ListView favListView = (ListView) rootView.findViewById(R.id.favListView);
            // The page starts with the full document list of its type; the search watcher later
            // swaps in filtered lists.
            favListView.setAdapter(new DocumentCustomAdapter(getActivity(), DocumentMainList.get(pos).getDocumentObjectList()));
            final ImageButton clearButtion = (ImageButton) rootView.findViewById(R.id.clearButtion);
            final EditText Search = (EditText) rootView.findViewById(R.id.ed_Search);
            // Starts each rebuilt page unfiltered.
            Search.setText("");
            clearButtion.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Emptying the text fires the search watcher, which restores the full list for
                    // this page.
                    Search.setText("");
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(Search.getWindowToken(), 0);
                }
            });
            favListView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View v,
                                        int arg2, long arg3) {
                    v.setPressed(true);
                    // The clicked row is kept in a field because the permission result arrives
                    // later, through the screen, in onRequestPermissionsResult, which calls
                    // onDocumentClicked and reads the document path from this row.
                    docView = v;
                    // Runtime permission checks apply from API 23 on; on older versions the
                    // permissions are granted at install, so the document is handled at once.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED
                                &&
                                ContextCompat.checkSelfPermission(getActivity(),
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        == PackageManager.PERMISSION_GRANTED)

                        {
                            onDocumentClicked();
                        } else {
                            permissionPage = DocumentCenterFragment.this;
                            // Request code 1 is matched by the case 1 branch in this page's
                            // onRequestPermissionsResult, reached through the outer screen.
                            DocumentCenterTabActivity.this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }
                    } else {
                        onDocumentClicked();
                    }
                }


            });

            addSearchTOEditTextActivity(Search, favListView, clearButtion);
            return rootView;

        }


        /**
         * Receives the answer forwarded by the outer screen. The document is handled only if both
         * results, READ then WRITE in the order requested, are granted.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            switch (requestCode) {
                case 1: {
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            onDocumentClicked();
                        } else {
                            // On denial the result goes to the base implementation and no document
                            // is opened.
                            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * Reads the document's relative path from the hidden edo_path text of the clicked row. The
         * local copy is expected at that path under external storage.
         */
        public void onDocumentClicked() {
            String doc_path = ((TextView) docView.findViewById(R.id.edo_path)).getText().toString();
            final File file = new File(Environment.getExternalStorageDirectory() + "/" + doc_path);
            // Both NetworkCheck connection checks must pass. Otherwise a message is shown and the
            // row's open button and progress bar are hidden.
            if (NetworkCheck.checkNetworkConnection(getActivity()) && NetworkCheck.checkNetworkConnectionWithWifi(getActivity())) {
                // The remote address is ApplicationClass.EventsUrlImage followed by the same
                // relative path that names the local file. It is stored on the main activity
                // before the download starts.
                String documentpath = ApplicationClass.EventsUrlImage + doc_path;
                mainFragmentActivity.setDocumentpath(documentpath);
				// The download is given the row view, so it can update that row's own widgets.
				NetworkCheck.downloadDocumentsWithAuth(getActivity(), docView, documentpath);
                // The open button is wired to the local file the download targets.
                docView.findViewById(R.id.doc_pdf_btn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            NetworkCheck.openFile(getActivity(), file);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // The no-network title and message from AppResource are joined by a newline into
                // one message.
                showMessage(getActivity(), AppResource.getValue("APP.NoNetworkTitle", "Alert") + "\n" + AppResource.getValue("APP.NoNetworkMessage", "No network avalible"));
                docView.findViewById(R.id.doc_pdf_btn).setVisibility(View.GONE);
                docView.findViewById(R.id.doc_pdf_progressbar).setVisibility(View.GONE);
            }
        }

        /**
         * Filters this page's documents on each text change and replaces the list adapter with the
         * matches.
         */
        private void addSearchTOEditTextActivity(EditText searchActivity,
                                                 final ListView list_of_Fav_Activity, final ImageButton clearButtion) {
            searchActivity.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().equals("")) {
                        clearButtion.setVisibility(View.GONE);

                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                    if (s.toString().equals("")) {
                        clearButtion.setVisibility(View.GONE);

                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Matching ignores case and looks for the typed text anywhere in the parent
                    // name or the EDO name. Example: "pro" matches a parent name of "Program
                    // Guide". Empty text matches every document that has a name passing nullCheck.
                    if (s.toString().equals("")) {
                        clearButtion.setVisibility(View.GONE);

                    }
                    clearButtion.setVisibility(View.VISIBLE);
                    // A new list is built on each keystroke, so earlier results never carry over.
                    ArrayList<EventDocumentList> DocumentListSearch = new ArrayList<EventDocumentList>();
                    DocumentListSearch.clear();

                    for (int i = 0; i < DocumentMainList.get(pos).getDocumentObjectList().size(); i++) {
                        if (NetworkCheck.nullCheck(DocumentMainList
                                .get(pos).getDocumentObjectList().get(i)
                                .getParentName())
                                && DocumentMainList.get(pos)
                                .getDocumentObjectList().get(i)
                                .getParentName()
                                .toLowerCase()
                                .startsWith(s.toString().toLowerCase())
                                || NetworkCheck.nullCheck(DocumentMainList
                                .get(pos).getDocumentObjectList().get(i)
                                .getParentName())
                                && DocumentMainList.get(pos)
                                .getDocumentObjectList().get(i)
                                .getParentName()
                                .toLowerCase()
                                .contains(s.toString().toLowerCase())
                                || NetworkCheck.nullCheck(DocumentMainList
                                .get(pos).getDocumentObjectList().get(i)
                                .getEDO_Name())
                                && DocumentMainList.get(pos)
                                .getDocumentObjectList().get(i).getEDO_Name()
                                .toLowerCase()
                                .contains(s.toString().toLowerCase())
                                || NetworkCheck.nullCheck(DocumentMainList
                                .get(pos).getDocumentObjectList().get(i)
                                .getEDO_Name())
                                && DocumentMainList.get(pos)
                                .getDocumentObjectList().get(i).getEDO_Name()
                                .toLowerCase()
                                .contains(s.toString().toLowerCase())


                                ) {

                            DocumentListSearch.add(DocumentMainList.get(pos)
                                    .getDocumentObjectList().get(i));

                        }
                    }
                    // The adapter is replaced rather than filtered in place, so the list always
                    // shows exactly the current matches.
                    list_of_Fav_Activity.setAdapter(new DocumentCustomAdapter(
                            getActivity(), DocumentListSearch));

                }

            });

        }

    }

    /**
     * Binds one EventDocumentList per row. Hidden text views on the row carry the path, access
     * code and authentication flag for code that later gets the row view.
     */
    class DocumentCustomAdapter extends ArrayAdapter<EventDocumentList> {
        private final Context context;
        private ArrayList<EventDocumentList> DocumentObjectList = null;

        public DocumentCustomAdapter(Context context,
                                     ArrayList<EventDocumentList> objects) {
            super(context, R.layout.document_custom_layout, objects);
            this.context = context;
            this.DocumentObjectList = objects;
        }

        class ViewHolder {
            TextView ParentName;
            TextView EDO_Name;
            TextView EDO_Path;
            TextView EDO_Size;
            Button open_pdf;
            ProgressBar progressbar;
            ImageView imageView1;
            TextView isAuth, access_code;
            ImageView auth_lock;

        }

        @Override
        public View getView(final int position, View rowView, ViewGroup parent) {
            DocumentCustomAdapter.ViewHolder holder;

            // A recycled row is reused only if its tag holds a ViewHolder; otherwise a new row and
            // holder are built.
            if (rowView != null && rowView.getTag() instanceof DocumentCustomAdapter.ViewHolder) {
                holder = (DocumentCustomAdapter.ViewHolder) rowView.getTag();
            } else {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.document_custom_layout, parent, false);

                holder = new DocumentCustomAdapter.ViewHolder();
                holder.ParentName = (TextView) rowView.findViewById(R.id.doc_name_textview);
                holder.EDO_Name = (TextView) rowView.findViewById(R.id.doc_mime_type_textview);
                // The row title takes the event theme's item header colour.
                holder.ParentName.setTextColor(thm.getItemHeaderForeColor());
                holder.EDO_Size = (TextView) rowView.findViewById(R.id.doc_type_textview);
                holder.EDO_Path = (TextView) rowView.findViewById(R.id.edo_path);
                holder.progressbar = (ProgressBar) rowView.findViewById(R.id.progressbar);
                holder.open_pdf = (Button) rowView.findViewById(R.id.doc_pdf_btn);
                holder.imageView1 = (ImageView) rowView.findViewById(R.id.imageView1);
                holder.access_code = (TextView) rowView.findViewById(R.id.access_code);
                holder.isAuth = (TextView) rowView.findViewById(R.id.isAuth);
                holder.auth_lock = (ImageView) rowView.findViewById(R.id.auth_lock);
            }

            // Each text is set only when it passes nullCheck; otherwise the view keeps whatever
            // the layout or a recycled row already shows.
            if (NetworkCheck.nullCheck(DocumentObjectList.get(position)
                    .getParentName())) {
                holder.ParentName.setVisibility(View.VISIBLE);
                holder.ParentName.setText(DocumentObjectList.get(position)
                        .getParentName().trim());
            }
            if (NetworkCheck.nullCheck(DocumentObjectList.get(position).getAccessCode())) {
                holder.access_code.setText(DocumentObjectList.get(position).getAccessCode());
            }
            // The flag is written as text, "true" or "false", into the row. The lock icon is shown
            // or hidden to match it.
            holder.isAuth.setText(DocumentObjectList.get(position).isIsAuthenticationRequired() + "");
            if (DocumentObjectList.get(position).isIsAuthenticationRequired()) {
                holder.auth_lock.setVisibility(View.VISIBLE);
            } else {
                holder.auth_lock.setVisibility(View.GONE);
            }

            if (NetworkCheck.nullCheck(DocumentObjectList.get(position)
                    .getEDO_Name())) {
                holder.EDO_Name.setVisibility(View.VISIBLE);
                holder.EDO_Name.setText(DocumentObjectList.get(position)
                        .getEDO_Name().trim());
            }

            if (NetworkCheck.nullCheck(DocumentObjectList.get(position)
                    .getEDO_Size())) {
                holder.EDO_Size.setVisibility(View.VISIBLE);
                holder.EDO_Size.setText(DocumentObjectList.get(position)
                        .getEDO_Size().trim());
            }
            if (NetworkCheck.nullCheck(DocumentObjectList.get(position)
                    .getEDO_Path())) {
                // onDocumentClicked reads this view to build both the local and remote paths.
                holder.EDO_Path.setText(DocumentObjectList.get(position)
                        .getEDO_Path());
            }
            // If the document already exists under external storage, the row hides imageView1 and
            // shows the open button. A click listener set on the row itself opens the file
            // directly, taking the tap instead of the list's item-click path.
            final File file = new File(Environment.getExternalStorageDirectory() + "/" + DocumentObjectList.get(position).getEDO_Path());
            if (file.exists()) {
                holder.imageView1.setVisibility(View.GONE);
                holder.open_pdf.setVisibility(View.VISIBLE);
                rowView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
						try {
							NetworkCheck.openFile(getActivity(), file);
						} catch (IOException e) {
							e.printStackTrace();
						}
                    }
                });

            }


            return rowView;
        }

    }

    /**
     * After detaching, the private mChildFragmentManager field of the support Fragment is set to
     * null by reflection. If that field does not exist or cannot be accessed, the error is
     * rethrown as a RuntimeException.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
		// Cancels the task held in ApplicationSettingClass.doctask with cancel(true) and clears
		// the shared reference, so later screens do not find this screen's task.
		if (ApplicationSettingClass.doctask != null) {
			ApplicationSettingClass.doctask.cancel(true);
			ApplicationSettingClass.doctask = null;
		}
    }
}
