/*
 * Feeds a RecyclerView grid with cropped thumbnails from one list of ImageData: either
 * LoveApplication's shared selection (one-argument constructor) or a folder's images that the
 * caller passes in. Swaps move items inside that same list object, so on the selection grid they
 * also change the video's image order. Framing is worked out at bind time from the shared
 * selection, so after the selection changes the caller must notify the item to redraw its frame.
 * Before a click reaches the listener, the item's current adapter position is stored as a String
 * tag on the tapped view, so the listener can read it back.
 */
package com.jaltezo.lovevideomakersur.lav.LoveReq.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltezo.lovevideomakersur.lav.LoveReq.LoveApplication;
import com.jaltezo.lovevideomakersur.lav.LoveReq.data.ImageData;
import com.jaltezo.lovevideomakersur.lav.LoveReq.util.Utils;

import java.util.ArrayList;

/**
 * A grid of images: the selected images, in the order the video uses, or (second constructor) a
 * folder's images, the selected ones framed.
 */
public class ImageEditAdapter extends RecyclerView.Adapter<ImageEditAdapter.Holder> {
    private final Context context;
    private final ArrayList<ImageData> list;
    private OnItemClickListner<Object> clickListner;

    public ImageEditAdapter(Context context) {
        // Passes the live selection list itself, so swap and binding work directly on
        // LoveApplication's list.
        this(context, LoveApplication.getInstance().selectedImages);
    }

    public ImageEditAdapter(Context context, ArrayList<ImageData> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListner(OnItemClickListner<Object> clickListner) {
        this.clickListner = clickListner;
    }

    /** Moves the image at from to to, in the grid and in the selection. */
    public void swap(int from, int to) {
        // Removal comes before insertion, so for A,B,C,D, swap(0,2) gives B,C,D and then B,C,A,D;
        // to must be a valid index once the item is removed.
        list.add(to, list.remove(from));
        notifyItemMoved(from, to);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // The row is 120 dp tall, converted to pixels by the screen density, e.g. 360 px at
        // density 3.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (120 * context.getResources().getDisplayMetrics().density)));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setPadding(8, 8, 8, 8);
        return new Holder(imageView);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        String path = list.get(position).getImagePath();
        // Decodes on the main thread during each bind; an unreadable file gives a null bitmap and
        // an empty cell.
        holder.imageView.setImageBitmap(Utils.decodeThumb(path, 200));
        LoveApplication application = LoveApplication.getInstance();
        // The reference comparison limits framing to folder mode, so the selection grid never
        // frames its own items; matching by path lets ImageData objects from a fresh folder scan
        // match the selected ones.
        boolean framed = list != application.selectedImages && application.indexOfSelected(path) >= 0;
        // 0 is fully transparent, so unselected cells show no frame.
        holder.imageView.setBackgroundColor(framed ? 0xFF1E88E5 : 0);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListner != null) {
                    // The position is read at click time, not captured at bind, because swaps may
                    // have moved the item since it was bound.
                    int pos = holder.getAdapterPosition();
                    // ImageSelectionActivity turns this String tag back into the position with
                    // Integer.parseInt.
                    v.setTag(String.valueOf(pos));
                    clickListner.onItemClick(v, list.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        Holder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
