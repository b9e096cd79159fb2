/*
 * Shows chat comments in a list: getView builds each row from the held list, and add appends one
 * comment and redraws every row. The list given to the constructor is held by reference, not
 * copied, so the caller and the adapter share it.
 */
package com.app.live.game.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.live.game.R;
import com.app.live.game.model.Comment;

import java.util.ArrayList;

/**
 * The chat list: one row per comment, with its writer and text.
 */
public class CommentAdapter extends RecyclerView.Adapter {

    private final ArrayList<Comment> comments;
    private final Context context;

    public CommentAdapter(ArrayList<Comment> comments, Context context) {
        this.comments = comments;
        this.context = context;
    }

    public void add(Comment comment) {
        comments.add(comment);
        notifyDataSetChanged();
    }

    @Override
    public int a() {
        return comments.size();
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // A recycled row is reused as it is, and only a null row is inflated; attachToRoot is
        // false because the list attaches the returned row itself.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.row_comment, parent, false);
        }
        Comment comment = comments.get(position);
        ((TextView) row.findViewById(R.id.username)).setText(comment.username);
        ((TextView) row.findViewById(R.id.text)).setText(comment.text);
        return row;
    }
}
