/*
 * Shows match winners in a grid. add appends a winner to a list that the adapter owns, which
 * starts empty, and redraws every cell; getView fills each cell with that winner's username.
 */
package com.app.live.game.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.live.game.R;
import com.app.live.game.model.MatchWinner;

import java.util.ArrayList;

/**
 * The winners grid: one cell per winner, with the winner's username.
 */
public class FinalWinnerAdapter extends RecyclerView.Adapter {

    private final ArrayList<MatchWinner> winners = new ArrayList<>();

    public void add(MatchWinner winner) {
        winners.add(winner);
        notifyDataSetChanged();
    }

    @Override
    public int a() {
        return winners.size();
    }

    @Override
    public View getView(int position, View cell, ViewGroup parent) {
        // The whole inflated cell is cast to TextView below, so the root of row_winner must be a
        // TextView.
        if (cell == null) {
            cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_winner, parent, false);
        }
        ((TextView) cell).setText(winners.get(position).username);
        return cell;
    }
}
