/*
 * Comment-board list. The caller clears it when the board starts over and appends each loaded
 * MessageBoard page with add(), and each bind shows a comment's text, author, time and avatar.
 * Both clear() and add() change the shared list and then redraw all rows with
 * notifyDataSetChanged.
 */
package com.brivetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivetra.R;
import com.brivetra.data.MessageBoardData;

import java.util.ArrayList;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

/** The comment board's rows; pages are added as they load. */
public class AdapterUserComment extends RecyclerView.Adapter<AdapterUserComment.CommentHolder> {
    private final Context context;
    /**
     * This is the caller's list object itself, so changes made by the caller or by clear() and
     * add() all affect the same rows.
     */
    private final ArrayList<MessageBoardData> comments;

    public AdapterUserComment(Context context, ArrayList<MessageBoardData> comments) {
        this.context = context;
        this.comments = comments;
    }

    /**
     * Call this before page 1 of another video is loaded, so the old comments disappear.
     */
    public void clear() {
        comments.clear();
        notifyDataSetChanged();
    }

    /**
     * Pages are appended in arrival order. For example, page 1 with 10 comments and then page 2
     * with 10 gives 20 rows, so pages must arrive in order for the board to read top to bottom.
     */
    public void add(List<MessageBoardData> page) {
        comments.addAll(page);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(context).inflate(R.layout.row_user_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
        MessageBoardData comment = comments.get(position);
        holder.tv_title.setText(comment.getUserComment());
        holder.tv_user_name.setText(comment.getUserName());
        holder.tv_time.setText(comment.getCommentTime());
        // R.drawable.user stands in for the avatar while it loads and when the load fails.
        Glide.with(context).load(comment.getUserImage()).placeholder(R.drawable.user).error(R.drawable.user).into(holder.iv_image);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    static class CommentHolder extends RecyclerView.ViewHolder {
        final TextView tv_title, tv_user_name, tv_time;
        final CircleImageView iv_image;

        CommentHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_user_name = itemView.findViewById(R.id.tv_user_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_image = itemView.findViewById(R.id.iv_image);
        }
    }
}
