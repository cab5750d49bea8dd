/*
 * Shows a poll's voting options as a two-column grid of cells. Once a vote exists, each cell shows
 * its option's result percentage as an animated bar. setTag with an EventContentTile is the entry
 * point: it grows the pool of cells as needed, binds each cell to one VotingOption through the
 * cell's view tag, hides spare cells, and draws the results at once if the tile already holds a
 * vote. A click sends the vote through APIClient, and the reply is stored on the tile and drawn
 * into every cell. setTag and the click listener share the cell list and the current tile.
 */
package com.dorranix.hkfc.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorranix.hkfc.R;
import com.dorranix.hkfc.apiclient.APIClient;
import com.dorranix.hkfc.datamodel.EventContentTile;
import com.dorranix.hkfc.datamodel.EventPoll;
import com.dorranix.hkfc.datamodel.EventPollVote;
import com.dorranix.hkfc.datamodel.EventPollVotingOption.VotingOption;
import com.dorranix.hkfc.utils.CPACLanguageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TriviaPollLayout extends LinearLayout {
    /**
     * Holds the rows; it is created once in setup and reused for every tile.
     */
    private TableLayout mTableLayout;

    private static final String TAG = "Trivia Poll Layout";

    /**
     * Row that takes the next odd-indexed cell; it is kept across setTag calls so that a later,
     * longer option list keeps filling a half-full row.
     */
    private TableRow mLastRow;
    /**
     * Tile currently shown; setTag sets it and the vote callback compares against it.
     */
    private EventContentTile mContentTile;

    /**
     * Cells in grid order. The list grows to the largest option count seen and never shrinks, so
     * index i matches option i of the current tile.
     */
    private List<TriviaPollOptionLayout> mOptionViewList = new ArrayList<TriviaPollOptionLayout>();

    /**
     * One option cell with a label, a percentage text, an icon shown before voting and a bar for
     * the result. The VotingOption it stands for is kept in its view tag.
     */
    public class TriviaPollOptionLayout extends RelativeLayout {
        public TextView txt_1;
        public TextView txt_2;
        public TextView txt_3;

        public ImageView img_1;

        public ProgressBar prg_1;

        public TriviaPollOptionLayout(Context context) {
            super(context);
            initAndSetup();
        }

        public TriviaPollOptionLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            initAndSetup();
        }

        public TriviaPollOptionLayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initAndSetup();
        }

        private void initAndSetup(){
            inflate(getContext(), R.layout.layout_voting_trivia_poll, this);

            txt_1 = (TextView) findViewById(R.id.txt_1);
            txt_2 = (TextView) findViewById(R.id.txt_2);
            txt_3 = (TextView) findViewById(R.id.txt_3);

            img_1 = (ImageView) findViewById(R.id.img_1);

            prg_1 = (ProgressBar) findViewById(R.id.prg_1);
            // Percentages are used directly as progress, so a value of 37 fills 37 percent of the
            // bar.
            prg_1.setMax(100);
        }

        /**
         * Brings a reused cell back to its unvoted look before it is bound to another option.
         */
        private void reset(){
            txt_1.setText("");

            txt_2.setVisibility(View.GONE);
            txt_3.setVisibility(View.GONE);

            img_1.setVisibility(View.VISIBLE);

            prg_1.setProgress(0);
            prg_1.setSecondaryProgress(0);
        }

        /**
         * Draws the result only when the tile has a vote; either way it then removes the click
         * listener, so the cell cannot vote again until setTag rebinds it. The percentage is
         * looked up by the option's English name, and a missing key makes the int unboxing throw,
         * which is printed and leaves the listener in place.
         */
        private void setData(EventContentTile e){
            try {
                EventPollVote vote = e.getVote();

                if(vote != null) {
                    img_1.setVisibility(View.GONE);

                    txt_2.setVisibility(View.VISIBLE);
                    txt_3.setVisibility(View.VISIBLE);

                    EventPollVote.VotingResults vr = vote.getVoting_results();
                    HashMap<String, Integer> vp = vr.getPercentages();

                    VotingOption o = (VotingOption) getTag();
                    int percentage = vp.get(o.getName_en());

                    txt_2.setText(""+percentage);

                    // Correct answers fill the primary bar, the rest the secondary one
                    if (o.isIs_correct_answer()) {
                        // With a single target value the animation starts from the bar's current
                        // value, which reset leaves at zero.
                        ObjectAnimator animation = ObjectAnimator.ofInt(prg_1, "progress", percentage);
                        animation.setDuration(500);
                        animation.setInterpolator(new DecelerateInterpolator());
                        animation.start();
                    }else{
                        ObjectAnimator animation = ObjectAnimator.ofInt(prg_1, "secondaryProgress", percentage);
                        animation.setDuration(500);
                        animation.setInterpolator(new DecelerateInterpolator());
                        animation.start();
                    }
                }

                setOnClickListener(null);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Shared by all cells. It sends a vote for the clicked option, stores the returned vote on the
     * tile voted on, then, while the layout still shows that tile, redraws every cell with the
     * results.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final VotingOption o = (VotingOption) view.getTag();
            // The tile voted on; setTag may show another one before the answer comes.
            final EventContentTile tile = mContentTile;

            // A reply without a "vote" object gives null from optJSONObject; anything that then
            // throws is caught and printed below.
            APIClient.voteOnPollId(tile.getPoll().getId(), o.getId(), new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        JSONObject json = jsonObject.optJSONObject("vote");

                        EventPollVote vote = new EventPollVote(json, tile.getPoll_voting_options());

                        // The vote is saved on the tile even when another tile is shown, so a
                        // later setTag with this tile draws the results.
                        tile.setVote(vote);
                        // The cells now show another tile's options; they stay as they are.
                        if (tile != mContentTile) return;

                        EventPoll poll = mContentTile.getPoll();

                        // Each cell is drawn, possibly flagged, and drawn again, so the option
                        // just flagged gets its primary bar. Example: in a poll without correct
                        // answers, voting for option 7 flags option 7, whose cell ends on the
                        // primary bar while the others use the secondary one. The flag is set on
                        // the option object itself, so it stays on the tile.
                        for(TriviaPollOptionLayout v : mOptionViewList){
                            v.setData(mContentTile);

                            VotingOption option = (VotingOption) v.getTag();

                            // Polls without a correct answer highlight the option the user voted for
                            if(option.getId() == o.getId() && !poll.get_can_have_correct_answer()){
                                option.setIs_correct_answer(true);
                            }

                            v.setData(mContentTile);
                        }

                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    public TriviaPollLayout(Context context) {
        super(context);

        setup();
    }

    public TriviaPollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setup();
    }

    public TriviaPollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setup();
    }

    /**
     * One full-width table whose columns stretch, so the cells of a row share its width.
     */
    private void setup(){
        mTableLayout = new TableLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mTableLayout.setLayoutParams(params);
        mTableLayout.setStretchAllColumns(true);

        addView(mTableLayout);
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);

        mContentTile = ((EventContentTile) tag);

        VotingOption o =  null;
        List<VotingOption> optionList = mContentTile.getPoll_voting_options().getVoting_options();

        // Options are laid out two per table row
        for(int i = mOptionViewList.size(); i < optionList.size(); ++i){
            o = optionList.get(i);

            // Even indices open a new row. Example: three options give rows [0,1] and [2]; a later
            // tile with five options puts option 3 in the half-full row and opens a row for option
            // 4.
            if(i % 2 == 0){
                mLastRow = new TableRow(getContext());
                mTableLayout.addView(mLastRow);
            }

            TriviaPollOptionLayout v = new TriviaPollOptionLayout(getContext());

            mOptionViewList.add(v);
            mLastRow.addView(v);
        }

        TriviaPollOptionLayout v = null;

        // Rebinding every shown cell also restores the click listener that an earlier setData
        // removed.
        for(int i = 0; i < optionList.size(); ++i){
            o = optionList.get(i);
            v = mOptionViewList.get(i);

            v.reset();
            v.setVisibility(View.VISIBLE);

            v.setTag(o);
            // The view id is set to the option id.
            v.setId(o.getId());

            v.setOnClickListener(listener);

            v.txt_1.setText(o.getName(CPACLanguageUtils.getLanguage(getContext())));
        }

        // Cells beyond this tile's option count stay in the table but are hidden.
        for(int i = optionList.size(); i < mOptionViewList.size(); ++i){
            v = mOptionViewList.get(i);

            v.setVisibility(View.GONE);
        }

        // A stored vote means the results are drawn now, and setData disables clicks.
        if(mContentTile.getVote() != null){
            Log.d(TAG, "Already voted for: " + mContentTile.getTitle_en());

            for(int i = 0; i < optionList.size(); ++i) {
                v = mOptionViewList.get(i);

                v.setData(mContentTile);
            }
        }
    }
}
