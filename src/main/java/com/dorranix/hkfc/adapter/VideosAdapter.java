/*
 * Lists Program entries, each as a row with a thumbnail taken from the program's English thumbnail
 * URL. On tablets, each row also shows the show title and description in the language chosen by
 * CPACLanguageUtils. Rows are inflated once and reused through a holder that keeps only the image
 * view.
 */
package com.dorranix.hkfc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorranix.hkfc.HKFCApp;
import com.dorranix.hkfc.R;
import com.dorranix.hkfc.datamodel.Program;
import com.dorranix.hkfc.utils.CPACInterfaceUtils;
import com.dorranix.hkfc.utils.CPACLanguageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VideosAdapter extends BaseAdapter {

    private Context mContext;
    private List<Program> mPrograms;
    private ImageLoader mImageLoader;
    private LayoutInflater mInflater;

    public VideosAdapter(Context context, List<Program> programs) {
        mContext = context;
        mPrograms = programs;
        mImageLoader = ImageLoader.getInstance();
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null program list gives zero rows.
        return mPrograms == null ? 0 : mPrograms.size();
    }

    @Override
    public Object getItem(int position) {
        return mPrograms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is the program's own ID, not its position.
        return mPrograms.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_view_row_videos, parent, false);
            holder = new ViewHolder();
            holder.imgVideo = (ImageView) convertView.findViewById(R.id.img_video);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Program program = (Program) getItem(position);

        // A null entry returns the view untouched, so a recycled row keeps whatever it showed
        // before.
        if (program != null) {
            // The index cycles 0, 1, 2 down the list; for example, position 7 gives 7 % 3 = 1.
            final int index = position % 3;
            // Only the tablet path fills the title and description.
            if (!CPACInterfaceUtils.isTablet(mContext)) { // PHONE
                if (index == 0)
                    mImageLoader.displayImage(program.getThumbnail_en(), holder.imgVideo, HKFCApp.IMAGE_LOADING_LISTENER);
                else
                    mImageLoader.displayImage(program.getThumbnail_en(), holder.imgVideo, HKFCApp.IMAGE_LOADING_LISTENER);

            } else { // TABLET
                if (index == 0)
                    mImageLoader.displayImage(program.getThumbnail_en(), holder.imgVideo, HKFCApp.IMAGE_LOADING_LISTENER);
                else if (index == 1 || index == 2)
                    mImageLoader.displayImage(program.getThumbnail_en(), holder.imgVideo, HKFCApp.IMAGE_LOADING_LISTENER);
                else
                    mImageLoader.displayImage(program.getThumbnail_en(), holder.imgVideo, HKFCApp.IMAGE_LOADING_LISTENER);

                // The language is read on each draw, so a language change shows up as soon as rows
                // are redrawn. The two text views are looked up on every draw, because the holder
                // keeps only the image.
                String lang = CPACLanguageUtils.getLanguage(mContext);
                ((TextView) convertView.findViewById(R.id.txt_title_show)).setText(program.getShow_title(lang));
                ((TextView) convertView.findViewById(R.id.txt_description)).setText(program.getDescription(lang));
            }
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView imgVideo;
    }
}
