/*
 * Lists the device's albums and turns a tap into either a direct result or a step into the photo
 * screen. AlbumLoader delivers albums asynchronously through onAlbumsLoaded; in cover-preview mode
 * a synthetic "all photos" row that sums every count is inserted first. In that mode a tap
 * finishes the host with the folder name and bucket id. Otherwise a tap opens PhotoPickActivity
 * with this fragment's arguments plus the bucket id, and an OK result from there is passed up to
 * the host. The arguments act as shared state: they are copied into saved state and can be merged
 * with extras returned by the photo screen.
 */
package com.duowan.minivideo.setting.photopick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.baseui.basecomponent.BaseFragment;
import com.duowan.minivideo.main.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

public class AlbumPickFragment extends BaseFragment implements AlbumLoadCallback {


    private List<AlbumInfo> mData = new ArrayList<>();
    private ListView listView;
    private AlbumAdapter albumAdapter;
    /**
     * Chooses between the two tap behaviours. It is read once per view creation.
     */
    private boolean isPreviewCover;

    public static AlbumPickFragment newInstance(Bundle bundle) {
       AlbumPickFragment fragment = new AlbumPickFragment();
       fragment.setArguments(bundle);

       return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_sharp_girl_pick_albums, container, false);

        // Saved state holds a full copy of the arguments (see onSaveInstanceState), so the flag is
        // found in either source.
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        isPreviewCover = args.getBoolean("params_preview_cover", false);
        listView = v.findViewById(R.id.listview);
        listView.setOnItemClickListener(itemClickListener);
        albumAdapter = new AlbumAdapter(getActivity());
        listView.setAdapter(albumAdapter);

        // The adapter is created first, so the callback finds it non-null when albums arrive.
        AlbumLoader.getInstance().loadAlbums(getActivity(), this);

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Copies every argument so that restored state alone carries all that onCreateView reads.
        // The flag is then written on top.
        outState.putAll(getArguments());
        outState.putBoolean("params_preview_cover", isPreviewCover);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AlbumInfo item = albumAdapter.getAlbum(position);
            if (item == null) {
                return;
            }
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("AlbumPickFragment", "jdoe, info = " + item);
            }
            if (isPreviewCover) {
                Intent data = new Intent();
                data.putExtra("params_folder_name", item.folder);
                data.putExtra("params_bucket_id", item.bucketId);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            } else {
                Intent intent = new Intent(getActivity(), PhotoPickActivity.class);
                // Forwards all options given to the album screen, including extras merged in by an
                // earlier result-code-2 return, to the photo screen.
                intent.putExtras(getArguments()); // 把Activity传入的参数传给下一个Activity
                intent.putExtra("params_bucket_id", item.bucketId);
                // Because the fragment starts the activity, the result comes back to this
                // fragment's onActivityResult under 2003.
                startActivityForResult(intent, 2003);
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            // OK passes the photo screen's data Intent to the host unchanged and closes it. Result
            // code 2 with data merges the returned extras into the arguments, so the next
            // PhotoPickActivity launch and the next saved state both carry them.
            case 2003:
                if (resultCode == Activity.RESULT_OK) {
                    Activity act = getActivity();
                    act.setResult(Activity.RESULT_OK, data);
                    act.finish();
                } else if (resultCode == 2 && data != null) {
                    getArguments().putAll(data.getExtras());
                }
                break;
        }
    }

    @Override
    public void onAlbumsLoaded(List<AlbumInfo> albums) {
        if (albumAdapter == null || albums == null) {
            return;
        }
        // Rows are filled only while the adapter is empty. setData appends, so a second load would
        // otherwise duplicate every album.
        if (albumAdapter.getCount() == 0) {
            if (isPreviewCover) {
                // 预览封面，传入专辑为空时不显示
                try {
                    // For example, albums with counts 3 and 5 give an all-photos row with count 8.
                    int totalCount = 0;
                    for (AlbumInfo info : albums) {
                        totalCount += info.count;
                    }
                    AlbumInfo firstItem = new AlbumInfo();
                    firstItem.folder = getActivity().getString(R.string.str_photos_album_pick_all_folder);
                    firstItem.bucketId = "REQUEST_ALL_PHOTOS";
                    firstItem.count = totalCount;
                    // The first album's image serves as the cover. With an empty list,
                    // albums.get(0) throws; the catch logs it, no row is added, and setData then
                    // ignores the empty list.
                    firstItem.image = albums.get(0).image;
                    firstItem.thumb = albums.get(0).thumb;
                    albums.add(0, firstItem);
                } catch (Exception e) {
                    MLog.error("AlbumPickFragment", e);
                }
            }
            albumAdapter.setData(albums);
        }
    }

    @Override
    public void onPhotosLoaded(List<PhotoInfo> photos) {

    }

    /**
     * Keeps its own list and copies entries in through addAll, so later changes to the list passed
     * to setData do not alter the rows.
     */
    public static class AlbumAdapter extends BaseAdapter {

        private List<AlbumInfo> mData;
        private LayoutInflater mInflater;

        @Override
        public Object getItem(int position) {
            return getAlbum(position);
        }

        private class ViewHolder {
            RecycleImageView thumb;
            TextView nameText;
            TextView countText;
        }

        public AlbumAdapter(Context context) {
            mData = new ArrayList<>();
            mInflater = LayoutInflater.from(context);
        }

        public void setData(List<AlbumInfo> mData) {
            // A null or empty list leaves the rows as they are, but the adapter still notifies the
            // list.
            if (mData != null && mData.size() > 0) {
                this.mData.addAll(mData);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        public AlbumInfo getAlbum(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is offered, and caches its child views in
            // the tag for reuse.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_sharp_albums, parent, false);
                holder = new ViewHolder();
                holder.thumb = convertView.findViewById(R.id.thumb);
                holder.nameText = convertView.findViewById(R.id.name);
                holder.countText = convertView.findViewById(R.id.count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final AlbumInfo info = getAlbum(position);
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("AlbumPickFragment", "jdoe, LocalAlbumModel.AlbumInfo2 = " + info);
            }
            if (info == null) {
                return convertView;
            }

            // Uses the thumbnail address when FP.empty reports it as present; otherwise it falls
            // back to the local path.
            String image = FP.empty(info.thumb) ? info.image : info.thumb;
            ImageLoader.loadImage(holder.thumb, image, R.drawable.icon_default_live);
            holder.nameText.setText(info.folder);
            // Shows the count in brackets, for example "(8)".
            holder.countText.setText("(" + String.valueOf(info.count) + ")");

            return convertView;
        }
    }

}
