/*
 * Feeds a ListView with directory entries kept in a list that setEntries replaces as a whole.
 * Audio-file entries get the checkable row layout and every other kind gets the regular one.
 * getView inflates a row only when the ListView offers no recycled view. It keeps a
 * FoldersViewHolder in the row's tag, so a recycled row reuses its bound views. The holder sets
 * fonts and text sizes once when it is created. It redraws the name, the size text and the icon
 * only when it receives an entry that is not equal to the one it already shows.
 */
package com.inqbarna.splyce.menuchooser.folders;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.inqbarna.splyce.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FoldersAdapter extends BaseAdapter {

    /**
     * View type ids returned by getItemViewType. They must stay within 0 to getViewTypeCount() -
     * 1, so with a count of 2 only 0 and 1 are valid.
     */
    private static final int TYPE_CHECKABLE = 0;
    private static final int TYPE_REGULAR = 1;
    private final List<FoldersFragment.DirEntry> mEntries;
    private final Context mContext;

    public FoldersAdapter(Context ctx) {
        mContext = ctx;
        mEntries = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mEntries.size();
    }

    @Override
    public FoldersFragment.DirEntry getItem(int position) {
        return mEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // One pool per type, so the ListView keeps recycled checkable and regular rows apart and
        // only passes back a view of the same type to getView.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position).type == FoldersFragment.AUDIO_FILE) {
            return TYPE_CHECKABLE;
        }
        return TYPE_REGULAR;
    }

    /**
     * Replaces the contents instead of merging. A null list leaves the adapter empty. The
     * references are copied into mEntries, so later adds or removes on the caller's list don't
     * reach the adapter. notifyDataSetChanged then makes the attached list redraw.
     */
    public void setEntries(List<? extends FoldersFragment.DirEntry> entries) {
        mEntries.clear();
        if (entries != null) {
            mEntries.addAll(entries);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        FoldersViewHolder holder;
        int itemViewType = getItemViewType(position);
        // The two branches differ only in the layout they inflate. A recycled view arrives only
        // for the same view type, so its tag is the holder made for that layout.
        if (itemViewType != TYPE_CHECKABLE) {
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.row_folder, viewGroup, false);
                holder = new FoldersViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (FoldersViewHolder) view.getTag();
            }
        } else {
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.row_folder_checkable, viewGroup, false);
                holder = new FoldersViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (FoldersViewHolder) view.getTag();
            }
        }
        // On a recycled row, setEntry skips the redraw if the holder already shows an equal entry.
        holder.setEntry(getItem(position));

        return view;
    }

    public static class FoldersViewHolder {

        @BindView(R.id.text1)
        TextView fileFolderNameText;
        @BindView(R.id.text2)
        TextView fileFolderSizeText;
        @BindView(R.id.imageView)
        ImageView fileFolderIcon;

        private FoldersFragment.DirEntry mEntry;

        /**
         * Objects.equals uses DirEntry.equals, which compares all four fields, and it also accepts
         * null. A null entry blanks the texts.
         */
        public void setEntry(FoldersFragment.DirEntry entry) {
            if (!Objects.equals(mEntry, entry)) {
                mEntry = entry;
                onEntryUpdated();
            }
        }

        private void onEntryUpdated() {
            // A null entry blanks both texts but leaves the last icon in place.
            if (null == mEntry) {
                fileFolderNameText.setText("");
                fileFolderSizeText.setText("");
            } else {
                fillFieldsWithEntry(mEntry);
            }

        }

        /**
         * ButterKnife.bind must run first: it fills the three view fields that the typeface and
         * size calls below use. Typefaces are loaded from assets once per inflated row, not once
         * per setEntry call.
         */
        FoldersViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);

            AssetManager mngr = convertView.getResources().getAssets();
            Typeface light = Typeface.createFromAsset(mngr, "fonts/p22upro_light.otf");
            Typeface book = Typeface.createFromAsset(mngr, "fonts/p22upro_book.otf");

            fileFolderNameText.setTypeface(light);
            fileFolderNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            fileFolderSizeText.setTypeface(book);
            fileFolderSizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }

        /**
         * Folders and audio files are shown at full opacity. Pictures, videos and any other kind
         * use the file icon dimmed to 0.4 alpha.
         */
        private void updateIcon(@FoldersFragment.FileKind int type) {
            if (type == FoldersFragment.FOLDER) {
                fileFolderIcon.setImageResource(R.drawable.ic_folder_white_36dp);
                fileFolderIcon.setAlpha(1.0f);
            } else if (type == FoldersFragment.AUDIO_FILE) {
                fileFolderIcon.setImageResource(R.drawable.ic_insert_drive_file_white_36dp);
                fileFolderIcon.setAlpha(1.0f);
            } else if (type == FoldersFragment.PICTURE_FILE) {
                fileFolderIcon.setImageResource(R.drawable.ic_insert_drive_file_white_36dp);
                fileFolderIcon.setAlpha(0.4f);
            } else if (type == FoldersFragment.VIDEO_FILE) {
                fileFolderIcon.setImageResource(R.drawable.ic_insert_drive_file_white_36dp);
                fileFolderIcon.setAlpha(0.4f);
            } else {
                fileFolderIcon.setImageResource(R.drawable.ic_insert_drive_file_white_36dp);
                fileFolderIcon.setAlpha(0.4f);
            }
        }

        /**
         * Reached only through onEntryUpdated, with a non-null entry.
         */
        private void fillFieldsWithEntry(FoldersFragment.DirEntry entry) {
            fileFolderNameText.setText(entry.name);
            fileFolderSizeText.setText(entry.sizeStr);
            updateIcon(entry.type);
        }

    }
}
