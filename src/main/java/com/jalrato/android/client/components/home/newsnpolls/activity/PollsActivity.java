/*
 * Shows polls one per page in a swipeable pager: the main poll on page 0 and each remaining poll
 * on the pages after it. Loading runs in a fixed order. getPolls fetches the data, then
 * pollVoteCheck asks whether the poll on the current page has been voted on, and only then does
 * setAdapter build or refresh the pager with either a results layout or a voting layout. The page
 * listener repeats the vote check whenever the user moves to another page, and
 * mLastVisitedPageIndex carries the current page through these asynchronous calls so the pager can
 * return to it after each rebuild. In the voting layout the user picks one of four options and
 * posts it; the same button then reloads everything through the same fetch and vote check.
 */
package com.jalrato.android.client.components.home.newsnpolls.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrato.android.R;
import com.jalrato.android.app.MenuActivity;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.home.newsnpolls.api.NewsPolls;
import com.jalrato.android.server.components.home.newsnpolls.model.PollsData;
import com.jalrato.android.server.services.ServiceLocator;

import java.text.DecimalFormat;

/**
 * Acts as the click listener for the back button wired in init; the layout and navigation item ids
 * come from the two overrides below.
 */
public class PollsActivity extends MenuActivity implements View.OnClickListener {

    public static final String TAG = "PollsActivity";

    private TextView tvScreenTitle;

    private ImageView backBtn;
    private ImageView rightIcon;
    private ViewPager viewPager;
    /**
     * Page the user is on: 0 for the main poll and n for the poll at index n-1 of the remaining
     * list. Only the page listener writes it. The getPolls callback reads it to pick which poll to
     * check, and setAdapter reads it to restore the page after a rebuild.
     */
    private int mLastVisitedPageIndex = 0;
    /**
     * Set only by a successful getPolls response and read by the adapter each time a page is
     * built, so after a reload newly built pages show the new data.
     */
    private PollsData pollsData;
    /**
     * Obtained in init; instantiateItem uses it to inflate every page.
     */
    private LayoutInflater inflater;

    /**
     * Null until the first vote check answers. Each getPolls response sets it back to null, so the
     * next setAdapter call builds a new one instead of refreshing the old one.
     */
    private PollsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before the listener is added below, because it is what looks up viewPager.
        init();

        // The loading view shown here is dismissed by the vote check callbacks, or directly by
        // getPolls when it fails or finds no main poll.
        showProgressView(getString(R.string.loading));
        getPolls();

        // a simple listener for the Viewpager
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This comparison runs before the index is overwritten. Reselecting the page the
                // user is on, as setAdapter does, keeps the current layout and makes no server call.
                boolean isPositionChanged = mLastVisitedPageIndex != position;
                mLastVisitedPageIndex = position;

                PollsData.Polls polls = null;
                // Page 0 holds the main poll and page n holds remaining poll n-1. Moving to page 3
                // therefore checks the poll at index 2 of the remaining list.
                if (position == 0) {
                    polls = pollsData.getPolls();
                }else{
                    polls = pollsData.getRemainingPollsList().get(position-1);
                }

                // Vote status is rechecked on each move, forward or back
                if (isPositionChanged) {
                    showProgressView(getString(R.string.loading));
                    pollVoteCheck(polls.getId());
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Looks up the header views and the pager and gets the inflater; it must run before anything
     * else touches viewPager or inflater. The back button is routed to onClick below.
     */
    private void init() {

        tvScreenTitle = findViewById(R.id.screen_title);
        tvScreenTitle.setText(R.string.polls);
        backBtn = findViewById(R.id.back_btn);
        rightIcon = findViewById(R.id.right_icon);
        rightIcon.setImageResource(R.drawable.icon_bar_polls);

        backBtn.setOnClickListener(this);

        viewPager = findViewById(R.id.viewPager);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Builds or refreshes the pager once a vote check says which layout to use. With no adapter it
     * makes one only when a main poll exists. Otherwise it flips the voted flag and calls
     * notifyDataSetChanged, which rebuilds every page because getItemPosition returns
     * POSITION_NONE.
     */
    private void setAdapter(boolean isVoted) {
        if (null == viewPager) return;
        if (null == adapter) {
            if(null != pollsData && pollsData.getPolls() != null) {
                adapter = new PollsAdapter(isVoted);
                viewPager.setAdapter(adapter);
            }
        }else{
            adapter.setVoted(isVoted);
            adapter.notifyDataSetChanged();
        }
        // Returns the pager to the page recorded before the rebuild, so a reload started from page
        // 2 ends on page 2 again.
        viewPager.setCurrentItem(mLastVisitedPageIndex);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.polls_layout;
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.layoutHome;
    }

    @Override
    public void onClick(View v) {

        // Only the back button is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Fetches the main poll and the remaining polls. It runs on first load and again when the user
     * taps the results button. On success it hands off to pollVoteCheck instead of drawing
     * anything itself. A failure or error shows the message and closes the screen once the user
     * taps OK.
     */
    private void getPolls() {
        ServiceLocator.get().need(NewsPolls.class).getPolls(PollsActivity.this, new ResponseCallback<PollsData>() {
            @Override
            public void response(PollsData polls) {
                pollsData = polls;
                // Dropping the adapter makes the next setAdapter call build one around the new
                // data. The loading view stays up until the vote check for the poll of the page
                // the user is on answers (the main poll on the first load). Without a main poll
                // there is nothing to check or show.
                PollsActivity.this.adapter = null;
                if (polls.getPolls() == null) {
                    dismissProgressView();
                    return;
                }
                // Checks the poll of the page the user is on; with mLastVisitedPageIndex at 2 that
                // is the remaining poll at index 1. The recorded index must still exist in the
                // newly fetched remaining list.
                pollVoteCheck(mLastVisitedPageIndex == 0 ? polls.getPolls().getId()
                        : polls.getRemainingPollsList().get(mLastVisitedPageIndex - 1).getId());
            }

            @Override
            public void failure(String msg) {
                dismissProgressView();
                Utils.showAlertMessage(PollsActivity.this, msg, "", getString(R.string.ok), null, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        PollsActivity.this.finish();
                    }
                });
            }

            @Override
            public void error(Throwable error) {
                dismissProgressView();
                String errorMsg = Utils.getErrorMessage(PollsActivity.this, error);
                Utils.showAlertMessage(PollsActivity.this, errorMsg, "", getString(R.string.ok), null, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        PollsActivity.this.finish();
                    }
                });
            }
        });
    }

    /**
     * Asks the server whether the poll with this id has been voted on and picks the layout from
     * the reply code: 1000 builds the voting layout and 2000 the results layout. A null response,
     * code -1 or any other code only dismisses the loading view and leaves the pager as it was. A
     * failure or error shows the message and closes the screen after OK.
     */
    private void pollVoteCheck(int pollsId) {
        ServiceLocator.get().need(NewsPolls.class).pollVoteCheck(PollsActivity.this, pollsId, new ResponseCallback<CommonResponse>() {
            @Override
            public void response(CommonResponse response) {
                dismissProgressView();
                if (response != null && response.getCode() != -1) {
                    if (response.getCode() == 1000) {
                        setAdapter(false);
                    } else if (response.getCode() == 2000) {
                        setAdapter(true);
                    }
                }
            }

            @Override
            public void failure(String msg) {
                dismissProgressView();
                Utils.showAlertMessage(PollsActivity.this, msg, "", getString(R.string.ok), null, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        PollsActivity.this.finish();
                    }
                });
            }

            @Override
            public void error(Throwable error) {
                dismissProgressView();
                String errorMsg = Utils.getErrorMessage(PollsActivity.this, error);
                Utils.showAlertMessage(PollsActivity.this, errorMsg, "", getString(R.string.ok), null, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        PollsActivity.this.finish();
                    }
                });
            }
        });
    }

    /**
     * Pages over the main poll plus the remaining polls, reading pollsData live. A single isVoted
     * flag covers every page, so each page takes the layout chosen by the vote check for the poll
     * on the current page. Moving pages starts a new check, which rebuilds the pages.
     */
    class PollsAdapter extends PagerAdapter {

        private boolean isVoted;

        public PollsAdapter(boolean isVoted) {
            this.isVoted = isVoted;
        }

        public void setVoted(boolean isVoted){
            this.isVoted = isVoted;
        }

        @Override
        public int getCount() {
            // Counts the main poll plus the remaining polls, but only when a main poll exists. A
            // main poll and four remaining polls give five pages; no main poll gives zero even if
            // the list has entries.
            int count = 0;
            if( pollsData.getPolls()!= null){
                count++;
            }
            if(null != pollsData && pollsData.getPolls()!= null && null != pollsData.getRemainingPollsList()) {
                count = count+pollsData.getRemainingPollsList().size();
            }
            return count;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is the root view that instantiateItem returns, so an identity
            // comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view;

            // The flag is read only when a page is built, so setVoted alone changes nothing until
            // notifyDataSetChanged rebuilds the pages.
            if (isVoted) {

                // Inflated without a parent, because the pager adds the view itself just below.
                view = inflater.inflate(R.layout.fragment_polls,
                        null);
                updateViewData(view, position);

            } else {
                view = inflater.inflate(R.layout.fragment_polls_unvoted,
                        null);
                updateUnVotedViewData(view, position);
            }

            ((ViewPager) container).addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and rebuild all of
            // them. That is how a change of isVoted reaches pages already on screen.
            return POSITION_NONE;
        }

        /**
         * Fills the results layout for one page: the question, the four option texts, and each
         * option's share of the total vote as a bar and as text. The layout has exactly four
         * slots; a slot the poll has no option for gets empty text and 0 from the helpers below.
         */
        private void updateViewData(View rootView, int position){
            TextView tvQuestion = rootView.findViewById(R.id.tvQuestion);
            TextView tvOption1 = rootView.findViewById(R.id.tvOption1);
            TextView tvOption2 = rootView.findViewById(R.id.tvOption2);
            TextView tvOption3 = rootView.findViewById(R.id.tvOption3);
            TextView tvOption4 = rootView.findViewById(R.id.tvOption4);

            ProgressBar progressBarAnswer1 = rootView.findViewById(R.id.progress1);
            ProgressBar progressBarAnswer2 = rootView.findViewById(R.id.progress2);
            ProgressBar progressBarAnswer3 = rootView.findViewById(R.id.progress3);
            ProgressBar progressBarAnswer4 = rootView.findViewById(R.id.progress4);

            TextView tvAnswer1 = rootView.findViewById(R.id.answer1);
            TextView tvAnswer2 = rootView.findViewById(R.id.answer2);
            TextView tvAnswer3 = rootView.findViewById(R.id.answer3);
            TextView tvAnswer4 = rootView.findViewById(R.id.answer4);

            TextView tvSwipeUp = rootView.findViewById(R.id.tvSwipe);

            PollsData.Polls polls = null;
            // Uses the same page-to-poll mapping as the page listener: position 0 is the main poll
            // and position n is remaining poll n-1.
            if (position == 0) {
                polls = pollsData.getPolls();
            }else{
                polls = pollsData.getRemainingPollsList().get(position-1);
            }

            if(polls != null) {
                tvQuestion.setText(TextUtils.isEmpty(polls.getQuestion()) ? "" : polls.getQuestion());

                if(polls.getOptionsList()!= null) {
                    tvOption1.setText(getOptionDesc(polls, 0));
                    tvOption2.setText(getOptionDesc(polls, 1));
                    tvOption3.setText(getOptionDesc(polls, 2));
                    tvOption4.setText(getOptionDesc(polls, 3));
                }

                double percentage1 = getVotePercentage(polls, 0);
                double percentage2 = getVotePercentage(polls, 1);
                double percentage3 = getVotePercentage(polls, 2);
                double percentage4 = getVotePercentage(polls, 3);

                // Each bar gets the whole-number percentage, for example 23 for 23.0.
                progressBarAnswer1.setProgress((int)percentage1);
                progressBarAnswer2.setProgress((int)percentage2);
                progressBarAnswer3.setProgress((int)percentage3);
                progressBarAnswer4.setProgress((int)percentage4);

                // The pattern always shows two decimals. Since the helper divides whole numbers,
                // the decimals come out as .00; for example, 7 votes of 30 show as 23.00%.
                DecimalFormat df = new DecimalFormat("0.00");
                tvAnswer1.setText(df.format(percentage1) + "%");
                tvAnswer2.setText(df.format(percentage2) + "%");
                tvAnswer3.setText(df.format(percentage3) + "%");
                tvAnswer4.setText(df.format(percentage4) + "%");

                tvSwipeUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping does nothing
                    }
                });
            }
        }

        /**
         * Fills the voting layout for one page and wires its controls. The four option rows act as
         * a single-choice group through the selected state of their icon and text. The submit
         * button either posts the chosen option or, after a successful post, reloads all polls.
         */
        private void updateUnVotedViewData(View rootView, int position){
            TextView tvQuestion = rootView.findViewById(R.id.tvQuestion);
            TextView tvOption1 = rootView.findViewById(R.id.tvOption1);
            TextView tvOption2 = rootView.findViewById(R.id.tvOption2);
            TextView tvOption3 = rootView.findViewById(R.id.tvOption3);
            TextView tvOption4 = rootView.findViewById(R.id.tvOption4);
            LinearLayout option1Layout = rootView.findViewById(R.id.option1);
            LinearLayout option2Layout = rootView.findViewById(R.id.option2);
            LinearLayout option3Layout = rootView.findViewById(R.id.option3);
            LinearLayout option4Layout = rootView.findViewById(R.id.option4);
            final ImageView ivIcon1 = rootView.findViewById(R.id.icon1);
            final ImageView ivIcon2 = rootView.findViewById(R.id.icon2);
            final ImageView ivIcon3 = rootView.findViewById(R.id.icon3);
            final ImageView ivIcon4 = rootView.findViewById(R.id.icon4);
            final TextView tvSubmitVote = rootView.findViewById(R.id.tvSubmitVote);

            TextView tvSwipeUp = rootView.findViewById(R.id.tvSwipe);

            final PollsData.Polls polls;
            if (position == 0) {
                polls = pollsData.getPolls();
            }else{
                polls = pollsData.getRemainingPollsList().get(position-1);
            }

            if (polls != null) {
                tvQuestion.setText(TextUtils.isEmpty(polls.getQuestion()) ? "" : polls.getQuestion());

                if(polls.getOptionsList() != null) {
                    tvOption1.setText(getOptionDesc(polls, 0));
                    tvOption2.setText(getOptionDesc(polls, 1));
                    tvOption3.setText(getOptionDesc(polls, 2));
                    tvOption4.setText(getOptionDesc(polls, 3));
                }

                // Each row selects its own icon and text and clears the other three, so at most
                // one option is selected at a time. The submit handler reads this choice back from
                // the icons.
                option1Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ivIcon1.setSelected(true);
                        ivIcon2.setSelected(false);
                        ivIcon3.setSelected(false);
                        ivIcon4.setSelected(false);

                        tvOption1.setSelected(true);
                        tvOption2.setSelected(false);
                        tvOption3.setSelected(false);
                        tvOption4.setSelected(false);
                    }
                });
                option2Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ivIcon1.setSelected(false);
                        ivIcon2.setSelected(true);
                        ivIcon3.setSelected(false);
                        ivIcon4.setSelected(false);

                        tvOption1.setSelected(false);
                        tvOption2.setSelected(true);
                        tvOption3.setSelected(false);
                        tvOption4.setSelected(false);
                    }
                });
                option3Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ivIcon1.setSelected(false);
                        ivIcon2.setSelected(false);
                        ivIcon3.setSelected(true);
                        ivIcon4.setSelected(false);

                        tvOption1.setSelected(false);
                        tvOption2.setSelected(false);
                        tvOption3.setSelected(true);
                        tvOption4.setSelected(false);
                    }
                });
                option4Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ivIcon1.setSelected(false);
                        ivIcon2.setSelected(false);
                        ivIcon3.setSelected(false);
                        ivIcon4.setSelected(true);

                        tvOption1.setSelected(false);
                        tvOption2.setSelected(false);
                        tvOption3.setSelected(false);
                        tvOption4.setSelected(true);
                    }
                });

                // The button's text decides what a tap does. The results label, set after a
                // successful post from this page, triggers a full reload through getPolls; any
                // other text posts the selected option.
                tvSubmitVote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shown before branching. Every path below either dismisses it itself or
                        // leaves that to the callbacks of the reload.
                        showProgressView(getString(R.string.loading));
                        if (tvSubmitVote.getText().equals(getString(R.string.show_poll_results))){
                            getPolls();
                        }else {
                            // With no option selected, nothing is posted and the user is asked to
                            // choose one.
                            int answerIndex = 0;

                            // Find which option is selected, and post it

                            if (ivIcon1.isSelected()) {
                                answerIndex = 0;
                            } else if (ivIcon2.isSelected()) {
                                answerIndex = 1;
                            } else if (ivIcon3.isSelected()) {
                                answerIndex = 2;
                            } else if (ivIcon4.isSelected()) {
                                answerIndex = 3;
                            } else {
                                dismissProgressView();
                                Utils.showAlertMessage(PollsActivity.this, getString(R.string.poll_option_error_msg), "", getString(R.string.ok), null, null);
                                return;
                            }

                            // The values sent are the poll's id and the option's id from the data,
                            // not page or slot positions. A slot with no option sends option id 0.
                            int id = polls.getId();
                            int optionId = getSelectedPollOptionId(polls, answerIndex);
                            ServiceLocator.get().need(NewsPolls.class).pollAnswer(PollsActivity.this, id, optionId, new ResponseCallback<CommonResponse>() {
                                @Override
                                public void response(CommonResponse response) {
                                    dismissProgressView();
                                    // The new label lives only on this page's view; a page rebuilt
                                    // later takes its label from the layout again.
                                    tvSubmitVote.setText(R.string.show_poll_results);
                                }

                                @Override
                                public void failure(String msg) {
                                    // A failure only clears the loading view. The label stays as
                                    // it was, so another tap posts again.
                                    dismissProgressView();

                                }

                                @Override
                                public void error(Throwable error) {
                                    dismissProgressView();
                                    String errorMsg = Utils.getErrorMessage(PollsActivity.this, error);
                                    // No click listener is passed, so nothing here closes the
                                    // screen and the page stays open for another attempt.
                                    Utils.showAlertMessage(PollsActivity.this, errorMsg, "", getString(R.string.ok), null, null);
                                }
                            });
                        }
                    }
                });

                tvSwipeUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping does nothing
                    }
                });
            }
        }

        /**
         * Returns the description of the option in slot index. It returns an empty string when the
         * list is null, the slot is null or empty, or reading the slot throws. For a poll with
         * three options, slot 3 throws and yields empty text.
         */
        private String getOptionDesc(PollsData.Polls polls, int index){
            String text = "";
            try {
                if (polls.getOptionsList() != null && polls.getOptionsList().get(index) != null) {
                    if (!TextUtils.isEmpty(polls.getOptionsList().get(index).getOptionDescription())) {
                        text = polls.getOptionsList().get(index).getOptionDescription();
                    }
                }
            }catch (Exception e){
                System.out.println("Option data not available");
            }
            return text;
        }

        /**
         * Returns the id of the option in slot index, or 0 when the slot is missing; the submit
         * handler sends this value unchanged.
         */
        private int getSelectedPollOptionId(PollsData.Polls polls, int index){
            int optionId = 0;
            try {
                if(polls.getOptionsList() != null && polls.getOptionsList().get(index) != null){
                    optionId= polls.getOptionsList().get(index).getId();
                }
            }catch (Exception e){
                System.out.println("Option data not available");
            }
            return optionId;
        }

        /**
         * Returns the option's share of the poll's total vote as a whole percentage held in a
         * double. The product is computed in int and divided before widening, so 7 votes of 30
         * give 700 / 30 = 23, returned as 23.0. A missing slot gives 0.
         */
        private double getVotePercentage(PollsData.Polls polls, int index){
            double percentage = 0;
            try {
                if(polls.getOptionsList() != null && polls.getOptionsList().get(index) != null){
                    int totalVotes = polls.getTotalVote();
                    // Integer division; a zero total throws and falls back to 0
                    percentage = (polls.getOptionsList().get(index).getVoteCount() * 100) / totalVotes;
                }
            }catch (Exception e){
                System.out.println("Option data not available");
            }
            return percentage;
        }
    }
}
