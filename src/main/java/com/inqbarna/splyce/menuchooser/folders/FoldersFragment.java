/*
 * Lets the user browse storage folder by folder and pick audio tracks for the hosting activity,
 * which must implement AddOrRemoveSong and holds the selection. With no path argument the fragment
 * lists readable, non-empty storage volumes. With a path it lists that directory's readable,
 * non-hidden subfolders and audio files. Tapping a folder pushes a new instance of this fragment
 * for that folder onto the back stack. Audio taps and the select-all action look tracks up through
 * ContentResolverHelper by their path column and hand the ids to the activity. Row check marks are
 * rebuilt from the activity's selection on resume and after select-all.
 */
package com.inqbarna.splyce.menuchooser.folders;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.inqbarna.splyce.R;
import com.inqbarna.splyce.interfaces.AddOrRemoveSong;
import com.inqbarna.splyce.model.ContentResolverHelper;

import dagger.Lazy;
import dagger.android.support.DaggerFragment;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import timber.log.Timber;

public class FoldersFragment extends DaggerFragment {
    /**
     * Used both as the log tag and as the fragment tag in replace.
     */
    public static final String TAG = "FoldersFragment";
    private static final String KEY_PATH = "key_path";
    /**
     * Consumed once: getDir removes it from the arguments after scheduling the scroll, so the
     * saved row is applied a single time per instance.
     */
    private static final String ARG_SCROLL_POSITION = "com.inqbarna.splyce.ARG_SCROLL_POSITION";
    /**
     * Media column holding each track's file path; every selection built here matches on it with
     * LIKE.
     */
    private static final String DATA_COLUMN_NAME = "_data";

    @BindView(R.id.list)
    ListView lvFolders;

    @BindView(R.id.title)
    TextView emptyTextView;
    @BindView(R.id.empty)
    View empty;
    /**
     * Binary units, each 1024 times the previous: 1 KB = 1,024 bytes and 1 MB = 1,048,576 bytes.
     */
    private static final long kiloBytes = 1024;
    private static final long megaBytes = kiloBytes * 1024;
    private static final long gigaBytes = megaBytes * 1024;
    private static final long teraBytes = gigaBytes * 1024;
    /**
     * Lowercase, to match getFileExtension's lowercased result; only files with one of these
     * extensions are listed.
     */
    private static final List<String> AUDIO_EXTENSIONS =
            Arrays.asList("mp3", "3gp", "aac", "ts", "flac", "mid", "xmf", "mxmf",
                    "midi", "rtttl", "rtx", "ota", "imy", "ogg", "mkv", "wav", "m4a");
    private static final List<String> IMAGE_EXTENSIONS =
            Arrays.asList("jpg", "gif", "png", "bmp", "webp");
    private static final List<String> VIDEO_EXTENSIONS =
            Arrays.asList("3gp", "mp4", "3gp", "ts", "webm", "mkv");


    // region @FileKind types
    static final int FOLDER = 0;
    static final int FILE = 1;
    static final int AUDIO_FILE = 3;
    static final int PICTURE_FILE = 4;
    static final int VIDEO_FILE = 5;
    @IntDef({FOLDER, FILE, AUDIO_FILE, PICTURE_FILE, VIDEO_FILE})
    @Retention(RetentionPolicy.SOURCE)
    @interface FileKind {}
    // endregion

    @Inject
    Lazy<ContentResolverHelper> contentResolverHelper;

    /**
     * Path this instance lists, read from the arguments in onViewCreated. Null means the storage
     * roots screen, where select-all has no folder prefix and onResume skips the check refresh.
     */
    private String currentDir;

    /**
     * Created once per fragment instance. When the view is rebuilt, for example on return from the
     * back stack, the same adapter and its entries are reattached without rescanning the
     * directory.
     */
    private FoldersAdapter mAdapter;

    /**
     * Folder rows open a new fragment that starts at scroll position 0 and is named on the back
     * stack by its path. Audio rows toggle the track, and any other kind shows a toast.
     */
    private final AdapterView.OnItemClickListener mItemClickListener = (parent, view, position, id) -> {

        DirEntry entry = (DirEntry) parent.getItemAtPosition(position);
        if (entry.type == FOLDER) {

            FragmentManager fm = getActivity().getSupportFragmentManager();

            fm.beginTransaction()
                    .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(android.R.id.content, newInstance(entry.path, 0), TAG)
                    .addToBackStack(entry.path)
                    .commit();

        } else if (entry.type == AUDIO_FILE) {
            addSong(entry.path, position);
        } else {
            Toast.makeText(getActivity(), R.string.t_cant_add_this_file, Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * A null path is left out of the bundle. onViewCreated then reads null, and the instance lists
     * the storage roots.
     */
    public static FoldersFragment newInstance(String path, int scrollPosition) {
        FoldersFragment fragment = new FoldersFragment();
        Bundle args = new Bundle();
        if(path != null){
            args.putString(KEY_PATH, path);
        }

        args.putInt(ARG_SCROLL_POSITION, scrollPosition);
        fragment.setArguments(args);
        return fragment;
    }

    public FoldersFragment(){
        // Without this the fragment would not receive onCreateOptionsMenu, which adds the
        // select-all action.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_songs, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Works on the directory currently shown, including the top level where currentDir is
        // null.
        if (id == R.id.action_select_all) {
            addAllSongsInFolder(currentDir, lvFolders);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_picker_listview, container, false);

        ButterKnife.bind(this, rootView);

        // Multiple choice lets several rows show a check at once. addSong and checkSelection set
        // those checks from the activity's answers.
        lvFolders.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        emptyTextView.setText(R.string.no_songs);
        lvFolders.setEmptyView(empty);

        lvFolders.setOnItemClickListener(mItemClickListener);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Bundle args = requireArguments();
        currentDir = args.getString(KEY_PATH, null);
        Timber.tag(TAG).v("onViewCreated");
        // getDir runs only on the first view creation. It needs lvFolders bound for the scroll
        // listener, so it must follow ButterKnife.bind in onCreateView.
        if (mAdapter == null) {
            mAdapter = new FoldersAdapter(getContext());
            getDir(currentDir);
        }
        lvFolders.setAdapter(mAdapter);
    }

    /**
     * Method used for populating the screen from files/folders
     *
     * @param dirPath Most of the time is the path to the upper folder
     *                except first time, when dirPath is null and
     *                in which case we load the storage roots
     */
    private void getDir(String dirPath) {

        List<DirEntry> entries = new ArrayList<>();
        //first time focus here, when dirPath is null
        if (dirPath == null) {
            getRoots(entries);
            mAdapter.setEntries(entries);
            return;
        }

        File root = new File(dirPath);

        // listFiles returns null when the path is not a readable directory, and the list is then
        // left empty.
        File[] folders = root.listFiles();
        int folders_count = 0;
        if (null != folders) {
            // Sorted with FileComparator by lowercased path, so folders and audio files are
            // interleaved by name rather than folders coming first.
            Arrays.sort(folders, new FileComparator());
            folders_count = folders.length;
            for (int i = 0; i < folders_count; i++) {
                File f = folders[i];
                if (f.canRead() && !f.isHidden()) {
                    DirEntry.Builder entryBuilder = new DirEntry.Builder();

                    if (f.isDirectory()) {
                        // The click listener passes this absolute path on as the next fragment's
                        // path.
                        String folderPath = f.getAbsolutePath();
                        entries.add(entryBuilder.setType(FOLDER)
                                .setName(f.getName())
                                .setPath(folderPath)

                                .setSizeStr(getFolderSizeString(f)).build());
                    } else {
                        String filePath;
                        try {

                            // The canonical path, with symlinks resolved, is what addSong and
                            // checkSelection compare against the media path column. A file whose
                            // canonical path can't be resolved is logged and left out.
                            filePath = f.getCanonicalPath();
                            entryBuilder.setPath(filePath);
                        } catch (IOException e) {
                            Timber.e(e, "Error getting file %s canonical path", f);
                            continue;
                        }
                        String extension = getFileExtension(filePath);
                        // Files whose extension is not an audio one are not added at all.
                        if (AUDIO_EXTENSIONS.contains(extension)) {
                            entries.add(entryBuilder
                                            .setName(f.getName())
                                            .setSizeStr(getFormattedFileSize(f.length()))
                                            .setType(AUDIO_FILE)
                                            .build());
                        }
                    }
                }


            }
        }
        mAdapter.setEntries(entries);
        Timber.tag(TAG).v("scrollPosition");
        Bundle args = getArguments();

        // The saved row is applied in a one-shot pre-draw listener, after the new entries are laid
        // out. Returning false cancels that drawing pass, so the first frame drawn is already
        // scrolled.
        if(args != null && args.containsKey(ARG_SCROLL_POSITION)){
            final int scrollPosition = args.getInt(ARG_SCROLL_POSITION);
            // Position 0 is already the top, so no listener is added.
            if(scrollPosition != 0){
                lvFolders.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        lvFolders.getViewTreeObserver().removeOnPreDrawListener(this);
                        lvFolders.setSelectionFromTop(scrollPosition, 0);
                        return false;
                    }
                });
            }
            // Removed so that any later getDir call on this instance won't scroll again.
            args.remove(ARG_SCROLL_POSITION);
        }
    }

    /**
     * Counts the folder's direct children into a plural string, for example 3 children gives
     * num_items_in_folder for quantity 3, and an empty readable folder gives quantity 0. The
     * empty_folder string is used only when listFiles returns null, for example for an unreadable
     * folder.
     */
    private String getFolderSizeString(File folder) {
        String sizeStr;
        File[] files = folder.listFiles(file -> {
            if (file.isDirectory()) {
                String name = file.getName();
                //removing current and parent directory from the count
                return !".".equals(name) && !"..".equals(name);
            }
            return true;
        });
        if (null != files) {
            //noinspection SpellCheckingInspection
            sizeStr = getResources().getQuantityString(
                    R.plurals.num_items_in_folder,
                    files.length,
                    files.length);
        } else {
            sizeStr = getString(R.string.empty_folder);
        }
        return sizeStr;
    }

    /**
     * Compares lowercased absolute paths. On API 17 and above, the aliases in getRealFilePath are
     * first mapped to the external storage directory, so they sort where that directory would.
     */
    private static class FileComparator implements Comparator<File> {
        private String getPath(File file) {
            String path;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                path = getRealFilePath(file.getAbsolutePath());
            } else {
                path = file.getAbsolutePath();
            }
            return path.toLowerCase();
        }

        @Override
        public int compare(File a, File b) {
            return getPath(a).compareTo(getPath(b));
        }

    }

    /**
     * Orders tracks by their raw path strings, case-sensitively.
     */
    private static class PathWrapperComparator implements Comparator<PathWrapper> {
        @Override
        public int compare(PathWrapper a, PathWrapper b) {
            return a.getPath().compareTo(b.getPath());
        }
    }

    /**
     *
     * @param roots out aparam that will be prefilled with folders (mounted external storages)
     */
    private void getRoots(List<DirEntry> roots) {
        // Calls StorageManager.getVolumeList and StorageVolume.getPath through reflection. Any
        // reflection failure is logged and leaves roots holding only the volumes added before it.
        StorageManager sm = (StorageManager) requireContext().getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = sm.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Object result = getVolumeList.invoke(sm);
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                File f = new File(path);
                // Only readable directories with at least one child become root entries.
                if (f.isDirectory() && f.canRead()) {
                    int numChildren = f.listFiles().length;
                    if (numChildren > 0) {
                        final String absolutePath = f.getAbsolutePath();
                        Timber.tag(TAG).d("External Storage: " + absolutePath + "\n");
                        roots.add(createDirEntryForFolder(f));
                    }
                }
            }
        } catch (ClassNotFoundException
                | InvocationTargetException
                | NoSuchMethodException
                | IllegalAccessException e) {
            Timber.e(e);
        }
    }

    /**
     * Root entries keep getPath as given by the volume, not the absolute path. The null return for
     * a non-directory is not reached from getRoots, which checks isDirectory first.
     */
    private DirEntry createDirEntryForFolder(File f) {
        if (!f.isDirectory()){
            return null;
        }

        return new DirEntry.Builder()
                .setType(FOLDER)
                .setName(f.getName())
                .setPath(f.getPath())
                .setSizeStr(getFolderSizeString(f))
                .build();
    }

    private void addSong(String filePath, int position) {
        // Doubling single quotes keeps the path inside the SQL literal: /m/it's.mp3 gives _data
        // LIKE '/m/it''s.mp3'. There is no wildcard, so the pattern has to match the whole path.
        String querySelection = DATA_COLUMN_NAME + " LIKE '" + filePath.replace("'", "''") + "'";
        Timber.tag(TAG).v("querySelection: %s", querySelection);
        Cursor cursor = contentResolverHelper.get().getTrackInformation(querySelection);
        if (cursor != null) {
            // Only the first matching track is used. The activity's return value says whether that
            // track is now selected, and it becomes the row's check mark. With no match the row is
            // left as it is.
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(ContentResolverHelper.ID);
                boolean check = ((AddOrRemoveSong) requireActivity()).addOrRemoveTrack(id);
                lvFolders.setItemChecked(position, check);
            }
            cursor.close();
        }
    }


    /**
     * Fetches every track directly in this folder, but not in any listed subfolder, and sorts them
     * by path. The activity then selects or unselects them as a group, and the row checks are
     * rebuilt from the new selection.
     */
    private void addAllSongsInFolder(String path, ListView list) {

        String querySelection = createQuerySelection(path, list);

        Cursor cursor = contentResolverHelper.get().getTrackInformation(querySelection);
        List<PathWrapper> files = new ArrayList<>();

        if (cursor != null && cursor.moveToFirst()) {

            do {
                long trackId = cursor.getLong(ContentResolverHelper.ID);
                String realPath = cursor.getString(ContentResolverHelper.FILE);

                files.add(new PathWrapper(trackId, realPath));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        Collections.sort(files, new PathWrapperComparator());

        ((AddOrRemoveSong)requireActivity()).selectOrUnselectAll(files, list);
        checkSelection(path, list);
    }

    /**
     * Builds _data LIKE '<path>/%' plus one AND _data NOT LIKE '<folder>/%' for each folder row.
     * For path /m with a folder row /m/a this gives _data LIKE '/m/%' AND _data NOT LIKE '/m/a/%'.
     * A null path gives the prefix '/%'. The list's adapter must already hold the current folder's
     * entries.
     */
    private String createQuerySelection(String path, ListView list) {
        StringBuilder querySelection = new StringBuilder(DATA_COLUMN_NAME)
                .append(" LIKE '");
        if(path != null){
            querySelection.append(path.replace("'", "''"));
        }
        querySelection.append("/%\'");

        FoldersAdapter adapter = (FoldersAdapter) list.getAdapter();

        // Only folder rows add exclusions, because tracks directly in the folder are already
        // covered by the prefix.
        for (int i=0; i<adapter.getCount(); i++){
            DirEntry entry = adapter.getItem(i);
            if(entry.type == FOLDER){
                querySelection.append(" AND ")
                        .append(DATA_COLUMN_NAME).append(" NOT LIKE '")
                        .append(entry.path.replace("'","''"))
                        .append("/%'");
            }
        }

        String selection = querySelection.toString();
        Timber.tag(TAG).v("querySelection: %s", selection);

        return selection;
    }

    /**
     * Uses the hosting activity, which must implement AddOrRemoveSong, as the source of the
     * selection.
     */
    private void checkSelection(String path, ListView list){
        checkSelection((AddOrRemoveSong) requireActivity(), path, list);
    }

    /**
     * Uses the same selection and sort as addAllSongsInFolder. Each row is checked when its path
     * is a selected track's.
     */
    private void checkSelection(AddOrRemoveSong addOrRemoveSong, String path, ListView list) {
        String querySelection = createQuerySelection(path, list);

        Cursor cursor = contentResolverHelper.get().getTrackInformation(querySelection);
        List<PathWrapper> files = new ArrayList<>();

        if (cursor != null && cursor.moveToFirst()) {

            do {
                long trackId = cursor.getLong(ContentResolverHelper.ID);
                String realPath = cursor.getString(ContentResolverHelper.FILE);

                files.add(new PathWrapper(trackId, realPath));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        Collections.sort(files, new PathWrapperComparator());

        // Each row is compared against every fetched track. A row is checked when some track has
        // exactly the row's path and the activity contains that track's id; otherwise it is
        // unchecked.
        for(int i=0, size = list.getCount(); i<size; i++){
            String rowPath = ((DirEntry) list.getItemAtPosition(i)).path;
            boolean checked = false;
            for (PathWrapper file : files) {
                // With |= the row stays checked once any track matches, and the remaining tracks
                // are still scanned.
                checked |= file.getPath().equals(rowPath) && addOrRemoveSong.containsTrack(file.getId());
            }
            list.setItemChecked(i, checked);
        }
    }



    /**
     * Only whole-string matches count. /sdcard/ and /mnt/sdcard both become the external storage
     * directory's path, while /sdcard/Music is returned unchanged.
     */
    private static String getRealFilePath(String fakePath) {
        if (fakePath.equals("/storage/emulated/0")
                || fakePath.equals("/storage/emulated/0/")
                || fakePath.equals("/storage/emulated/legacy")
                || fakePath.equals("/storage/emulated/legacy/")
                || fakePath.equals("/storage/sdcard0")
                || fakePath.equals("/storage/sdcard0/")
                || fakePath.equals("/sdcard")
                || fakePath.equals("/sdcard/")
                || fakePath.equals("/mnt/sdcard")
                || fakePath.equals("/mnt/sdcard/")) {

            return Environment.getExternalStorageDirectory().toString();
        } else {

            return fakePath;
        }
    }


    /**
     * Row model shared by the adapter and the fragment; its fields are final and are read directly
     * within the package.
     */
    static class DirEntry {
        final String sizeStr;
        final String path;
        final String name;
        final int type;

        DirEntry(String sizeStr, String path, String name, int type) {
            this.sizeStr = sizeStr;
            this.path = path;
            this.name = name;
            this.type = type;
        }

        /**
         * equals and hashCode dereference sizeStr, path and name, so entries compared here need
         * all three set. Every entry built by getDir and createDirEntryForFolder sets them.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DirEntry dirEntry = (DirEntry) o;

            if (type != dirEntry.type) return false;
            if (!sizeStr.equals(dirEntry.sizeStr)) return false;
            if (!path.equals(dirEntry.path)) return false;
            return name.equals(dirEntry.name);

        }

        @Override
        public int hashCode() {
            int result = sizeStr.hashCode();
            result = 31 * result + path.hashCode();
            result = 31 * result + name.hashCode();
            result = 31 * result + type;
            return result;
        }

        /**
         * Fields that are never set stay null, and mType defaults to 0, which is FOLDER.
         */
        public static class Builder {
            private String mSizeStr;
            private String mPath;
            private String mName;
            private int mType;

            Builder setSizeStr(String sizeStr) {
                mSizeStr = sizeStr;
                return this;
            }

            Builder setPath(String path) {
                mPath = path;
                return this;
            }

            public Builder setName(String name) {
                mName = name;
                return this;
            }

            public Builder setType(int type) {
                mType = type;
                return this;
            }

            public DirEntry build() {
                return new DirEntry(mSizeStr, mPath, mName, mType);
            }
        }
    }

    // region FileSize utils

    private String getFormattedFileSize(long bytes){
        // Picks the largest unit the size reaches. 1,572,864 bytes is below 1 GB but at least 1
        // MB, so it is divided by 1,048,576 and gives 1.5 MB.
        long[] limits = {teraBytes, gigaBytes, megaBytes, kiloBytes, 1};
        String[] sizes = {"TB", "GB", "MB", "KB", "bytes"};
        // Zero and negative sizes return an empty string.
        if(bytes >= 1) {
            for(int i=0; i<limits.length; i++){
                long limit = limits[i];
                if(bytes >= limit){
                   return format(bytes, limit, sizes[i]);
                }
            }
        }
        return "";
    }

    /**
     * The pattern #,##0.# keeps at most one decimal and groups thousands in the default locale.
     * For example, 500 with divider 1 gives 500 bytes, and 1,536 with 1024 gives 1.5 KB.
     */
    public String format(long bytes, long divider, String unit) {
        double result = bytes;

        if (divider > 1)
            result = result / divider;

        return new DecimalFormat("#,##0.#").format(result) + " " + unit;
    }

    // endregion

    private static String  getFileExtension(String fileName) {
        // Takes the text after the last dot and lowercases it with a fixed locale, so song.MP3
        // gives mp3 whatever the device language.
        String []split   = fileName.split("\\.");
        return split[split.length - 1].toLowerCase(Locale.US);
    }

    public String getCurrentDir() {
        return currentDir;
    }

    public int getScrollPosition() {
        // The first visible row, or 0 before the view is bound; the value is in the form
        // newInstance takes as scrollPosition.
        return lvFolders != null ? lvFolders.getFirstVisiblePosition() : 0;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the roots screen. Otherwise the check marks are rebuilt from the activity's
        // current selection each time the fragment resumes.
        if(currentDir != null){
            checkSelection(currentDir, lvFolders);
        }
    }
}
