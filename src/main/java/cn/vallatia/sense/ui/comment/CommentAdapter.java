/*
 * Turns a list of Comment objects into rows of the item_comment_list layout for a RecyclerView.
 * The list comes from the caller and is held by reference, so changes the caller makes to it show
 * up after a notify call on the view. Each row is bound by taking the item at its position and
 * filling the avatar, name, date and text views that its ViewHolder looked up once, when the row
 * was inflated.
 */
package cn.vallatia.sense.ui.comment;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallatia.sense.R;
import cn.vallatia.sense.model.bean.Comment;
import cn.vallatia.sense.model.manager.FontsManager;
import cn.vallatia.sense.support.util.DateUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter{

    private List<Comment> dataList;
    private Activity context;
    /**
     * Avatars are kept in the memory cache but never written to disk.
     */
    private DisplayImageOptions options;

    public CommentAdapter(Activity context, List<Comment> dataList)
    {
        this.context = context;
        this.dataList = dataList;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .build();
    }

    /**
     * Only swaps the reference; no change is signalled, so the caller must notify the view
     * afterwards.
     */
    public void setData(List<Comment> dataList)
    {
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCommentViewHolder(holder, position);
    }

    @Override
    public int getItemCount()
    {
        return ((dataList == null)? 10 : dataList.size());
    }

    /**
     * Any failure here, such as a null item, a null date or a holder of another type, is caught
     * and printed, and the row keeps whatever it showed before.
     */
    private void bindCommentViewHolder(RecyclerView.ViewHolder _holder, int position) {
        try {
            ViewHolder holder = (ViewHolder)_holder;
            Comment item = dataList.get(position);
            if (item == null) {
                throw new NullPointerException("article == null");
            }

            // The content, date and name views all get the same typeface, fetched from
            // FontsManager with the activity as context.
            Typeface typeface = FontsManager.getTypeface(context, FontsManager.HELVETICA_NEUE_LT_PRO_MD_CN);
            holder.commentContent.setTypeface(typeface);
            holder.commentContent.setText(item.getContent());
            holder.commentDate.setTypeface(typeface);
            holder.commentDate.setText(DateUtil.timeFormat(item.getDate().getTime()));
            // The name and avatar are always set, even when empty, so a recycled holder does not
            // keep the previous row's name and image.
            holder.authorName.setTypeface(FontsManager.getTypeface(context, FontsManager.HELVETICA_NEUE_LT_PRO_MD_CN));
            holder.authorName.setText(item.getAuthorName());
            ImageLoader.getInstance().displayImage(item.getAuthorAvatar(), holder.authorAvatar, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the four child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public final ImageView authorAvatar;
        public final TextView authorName;
        public final TextView commentDate;
        public final TextView commentContent;


        public ViewHolder(View view) {
            super(view);
            authorAvatar = (ImageView)view.findViewById(R.id.item_author_avatar);
            authorName = (TextView)view.findViewById(R.id.user_name);
            commentDate = (TextView)view.findViewById(R.id.comment_time);
            commentContent = (TextView)view.findViewById(R.id.comment_content);
        }
    }
}
