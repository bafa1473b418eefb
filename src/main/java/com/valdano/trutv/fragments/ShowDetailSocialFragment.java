/*
 * Lists tweets for a show and hosts a compose box for posting or replying, and receives retweet
 * and favorite presses from list rows through SocialItemHandler. Every Twitter action goes through
 * the TwitterHelper singleton. When it is not authorized, the fragment asks the host activity to
 * authorize and passes a handler that repeats the action on success. The host must be a
 * WatchTruTvBaseActivity, and also a TVEAuthBaseActivity for the analytics calls, or the casts
 * throw. Results appear as Toasts, shown only while the fragment still has an activity.
 */
package com.valdano.trutv.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valdano.analytics.OmnitureHelper;
import com.valdano.trutv.R;
import com.valdano.trutv.TVEAuthBaseActivity;
import com.valdano.trutv.WatchTruTvBaseActivity;
import com.valdano.trutv.adapters.ShowDetailSocialListViewAdapter;
import com.valdano.trutv.model.ShowMasterItem;
import com.valdano.trutv.model.TweetRiverItem;
import com.valdano.trutv.social.SocialItemHandler;
import com.valdano.trutv.social.TwitterHelper;
import com.valdano.trutv.social.TwitterRequestHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ShowDetailSocialFragment extends ListFragment implements SocialItemHandler {

	private static final String TAG = ShowDetailSocialFragment.class.getSimpleName();
    private TextView mNoContentTextView;
    private ShowMasterItem mShow;

	private InputMethodManager mInputManager;
	/**
	 * mComposeBtn and mComposeContainer alternate: showInput shows the container and hides the
	 * button, and a submit reverses that.
	 */
	private Button mComposeBtn;
	private View mComposeContainer;
	private EditText mInputEditText;
	private ImageButton mSubmitBtn;
	
	public ShowDetailSocialFragment() {}

    private ShowDetailSocialListViewAdapter mAdapter;

    /**
     * showInput sets mSubmitAsReply, and submitTweet reads it to choose between a reply to
     * mCurrentReplyId and a plain status update.
     */
    private boolean mSubmitAsReply = false;
    private long mCurrentReplyId = -1;

    /**
     * mData outlives the view, because onDestroyView clears only mAdapter; loadTweets appends to
     * it and never clears it.
     */
    private ArrayList<TweetRiverItem> mData = new ArrayList<TweetRiverItem>();

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View toReturn = inflater.inflate(R.layout.fragment_social_show_detail, container, false);

        mInputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		mComposeBtn = (Button) toReturn.findViewById(R.id.btn_compose);
		mComposeContainer = toReturn.findViewById(R.id.input_container);
		mInputEditText = (EditText) toReturn.findViewById(R.id.input_edit_text);
		mSubmitBtn = (ImageButton) toReturn.findViewById(R.id.btn_submit);

        mNoContentTextView = (TextView) toReturn.findViewById(R.id.no_content_text_view);

		mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
                if(TwitterHelper.getInstance().isAuthorized()) {
					// The text is read before the field is cleared; swapping those two steps would
					// submit an empty string.
					mInputManager.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
			        
					mComposeContainer.setVisibility(View.GONE);
			        mComposeBtn.setVisibility(View.VISIBLE);
                    submitTweet(mInputEditText.getText().toString());
					mInputEditText.setText("");
		        }
                else if(!((WatchTruTvBaseActivity) getActivity()).isTwitterAuthShowing()) {
                    ((WatchTruTvBaseActivity) getActivity()).authorizeTwitter(new TwitterRequestHandler() {
                        @Override
                        public void onSuccess() {
                            mInputManager.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
                
                            mComposeContainer.setVisibility(View.GONE);
                            mComposeBtn.setVisibility(View.VISIBLE);
                            submitTweet(mInputEditText.getText().toString());
                            mInputEditText.setText("");
                        }

                        @Override
                        public void onError(Exception e) {
                            Log.e(TAG, "Error authorizing Twitter - " + Log.getStackTraceString(e));
                            Toast.makeText(getActivity(), "Failure - " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
			}
		});

        return toReturn;
    }

    @Override
	public void onResume() {
        super.onResume();

        // The check runs on every resume, so the tweet list is requested each time the fragment
        // returns to the foreground; without a connection the host shows its no-internet screen.
        if(((WatchTruTvBaseActivity) getActivity()).hasInternet()) {
	        fetchTweetRiver();
        }
        else {
            ((WatchTruTvBaseActivity) getActivity()).showNoInternetFragment();
        }
    }

    @Override
    public void onDestroy() {
        Log.d("Jordan", "onDestory()");
       super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter goes away with the view; loadTweets builds a new one when it next runs.
        mAdapter = null;
    }

    private void fetchTweetRiver() {
    }

    public void showNoContent(String message) {
        // These methods may be called before onCreateView has set the text view, and in that case
        // they do nothing.
        if (mNoContentTextView != null) {
            mNoContentTextView.setText(message);
            mNoContentTextView.setVisibility(View.VISIBLE);
        }
    }

    public void hideNoContent() {
        if (mNoContentTextView != null) {
            mNoContentTextView.setVisibility(View.GONE);
        }
    }

    public void setShow(ShowMasterItem show) {
        mShow = show;
    }
    private void loadTweets(ArrayList<TweetRiverItem> tweets) {
        // The no-content message shows only when the list so far and the new batch are both empty.
        // For example, 3 stored tweets with a null batch hides the message and keeps the 3.
        if (mData.size() == 0 && (tweets == null || tweets.size() == 0)) {
            showNoContent("No tweets for this show yet.  Check back later.");
        } else {
            hideNoContent();
        }
        if (tweets != null) mData.addAll(tweets);

        // Sorting oldest-first and then reversing gives newest-first. Collections.sort is stable,
        // so tweets with equal dates end up in reverse insertion order. creationDate must be
        // non-null.
        Collections.sort(mData, new Comparator<TweetRiverItem>() {
            @Override
            public int compare(TweetRiverItem lhs, TweetRiverItem rhs) {
                return lhs.creationDate.compareTo(rhs.creationDate);
            }
        });
        Collections.reverse(mData);

		// One adapter is reused across calls, but it gets the full list again and is set on the
		// list each time.
		if (mAdapter == null) mAdapter = new ShowDetailSocialListViewAdapter();
		mAdapter.setDataWithTweetRiverItems(mData, this);
		setListAdapter(mAdapter);

    }

	/**
	 * In reply mode handles must be non-null, and hastag must be non-null in every case. Outside
	 * reply mode the hashtag is appended to any text already in the box.
	 */
	private void showInput(boolean reply, String[] handles, String hastag) {
        mSubmitAsReply = reply;
        
        mComposeContainer.setVisibility(View.VISIBLE);
        mInputEditText.requestFocus();
        mComposeBtn.setVisibility(View.GONE);
        
        if(mSubmitAsReply) {
        	String preFill = "";
        	for(int i = 0; i < handles.length; i++) {
        		preFill += handles[i];
        		preFill += " ";
        	}
        	mInputEditText.setText(preFill);
        }
        
        // Example: handles {"@a","@b"} and hashtag "#x" give "@a @b  #x" with two spaces, length
        // 9. The selection 9 - 2 = 7 puts the cursor just before "#x".
        mInputEditText.setText(mInputEditText.getText() + " " + hastag);
        mInputEditText.setSelection(mInputEditText.getText().length() - (hastag.length()));
        
        // SHOW_IMPLICIT asks for the keyboard as an implicit request rather than a forced one.
        mInputManager.showSoftInput(mInputEditText, InputMethodManager.SHOW_IMPLICIT);
	}
	
	private void submitTweet(String tweet) {
		// Each callback checks getActivity because the request can finish after the fragment has
		// detached, when there is no context for a Toast.
		if(mSubmitAsReply) {
			TwitterHelper.getInstance().reply(mCurrentReplyId, tweet, 
					new TwitterRequestHandler() {
						@Override
						public void onSuccess() {
							if(ShowDetailSocialFragment.this.getActivity() != null ) {
								Toast.makeText(ShowDetailSocialFragment.this.getActivity(), "Success", Toast.LENGTH_SHORT).show();
							}
						}
	
						@Override
						public void onError(Exception e) {
							if(ShowDetailSocialFragment.this.getActivity() != null ) {
								Toast.makeText(ShowDetailSocialFragment.this.getActivity(), "Failure - " + e.getMessage(), Toast.LENGTH_LONG).show();
							}
						}
					}
			);
				
			
		} else {
			TwitterHelper.getInstance().updateStatus(tweet, 
					new TwitterRequestHandler() {
						@Override
						public void onSuccess() {
							if(ShowDetailSocialFragment.this.getActivity() != null ) {
								Toast.makeText(ShowDetailSocialFragment.this.getActivity(), "Success", Toast.LENGTH_SHORT).show();
							}
						}
	
						@Override
						public void onError(Exception e) {
							if(ShowDetailSocialFragment.this.getActivity() != null ) {
								Toast.makeText(ShowDetailSocialFragment.this.getActivity(), "Failure - " + e.getMessage(), Toast.LENGTH_LONG).show();								
							}
						}
					}
			);
		}
	}
	
	private void retweet(String id) {
		// The id arrives as a String; Long.parseLong throws NumberFormatException if it is not
		// numeric.
		TwitterHelper.getInstance().retweet(Long.parseLong(id),
				new TwitterRequestHandler() {
					@Override
					public void onSuccess() {
						if(ShowDetailSocialFragment.this.getActivity() != null ) {
							Toast.makeText(ShowDetailSocialFragment.this.getActivity(), "Success", Toast.LENGTH_SHORT).show();
						}						
					}

					@Override
					public void onError(Exception e) {
						if(ShowDetailSocialFragment.this.getActivity() != null ) {
							Toast.makeText(ShowDetailSocialFragment.this.getActivity(), "Failure - " + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					}
			}
		);
	}
	
	private void favoriteTweet(String id) {
		TwitterHelper.getInstance().favoriteTweet(Long.parseLong(id), 
				new TwitterRequestHandler() {
					@Override
					public void onSuccess() {
						if(ShowDetailSocialFragment.this.getActivity() != null ) {
							Toast.makeText(ShowDetailSocialFragment.this.getActivity(), "Success", Toast.LENGTH_SHORT).show();
						}						
					}

					@Override
					public void onError(Exception e) {
						if(ShowDetailSocialFragment.this.getActivity() != null ) {							
							Toast.makeText(ShowDetailSocialFragment.this.getActivity(), "Failure - " + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					}
			}
		);
	}

	@Override
	public void onReplyPressed(TweetRiverItem item) {
	}

	@Override
    public void onRetweetPressed(final String id) {
        // Analytics is recorded before the authorization check, so a press is counted even if
        // authorization later fails. An empty MVPD id or user id is each reported as "no mvpd
        // set".
        OmnitureHelper
                .onSocialClickEvent(
                        "event20",
                        "tru:watchtrutv:shows/" + mShow.title + "/social",
                        "shows",
                        "watchtrutv:social:twitter:retweet",
                        "shows:social",
                        mShow.title,
                        "does not require authentication",
                        "portrait",
                        ((TVEAuthBaseActivity) getActivity()).getCurrentMvpId().equals("") ? "no mvpd set" : ((TVEAuthBaseActivity) getActivity()).getCurrentMvpId(),
                        ((TVEAuthBaseActivity) getActivity()).getCurrentUserId().equals("") ? "no mvpd set" : ((TVEAuthBaseActivity) getActivity()).getCurrentUserId());
        // id is final so the anonymous handler can capture it and retry the same retweet after
        // authorization succeeds.
        if(TwitterHelper.getInstance().isAuthorized()) {
			retweet(id);
        }
        else if(!((WatchTruTvBaseActivity) getActivity()).isTwitterAuthShowing()) {
	        // login to twitter first
	        ((WatchTruTvBaseActivity) getActivity()).authorizeTwitter(new TwitterRequestHandler() {
				@Override
				public void onSuccess() {
					retweet(id);
				}

				@Override
				public void onError(Exception e) {
					Log.e(TAG, "Error authorizing Twitter - " + Log.getStackTraceString(e));
					Toast.makeText(getActivity(), "Failure - " + e.getMessage(), Toast.LENGTH_LONG).show();
				}
			});
	    }
	}

	@Override
    public void onFavoritePressed(final String id) {
        // Follows the same pattern as onRetweetPressed, differing only in the analytics event name
        // and the action taken once authorized.
        OmnitureHelper
                .onSocialClickEvent(
                        "event20",
                        "tru:watchtrutv:shows/" + mShow.title + "/social",
                        "shows",
                        "watchtrutv:social:twitter:favorites",
                        "shows:social",
                        mShow.title,
                        "does not require authentication",
                        "portrait",
                        ((TVEAuthBaseActivity) getActivity()).getCurrentMvpId().equals("") ? "no mvpd set" : ((TVEAuthBaseActivity) getActivity()).getCurrentMvpId(),
                        ((TVEAuthBaseActivity) getActivity()).getCurrentUserId().equals("") ? "no mvpd set" : ((TVEAuthBaseActivity) getActivity()).getCurrentUserId());
        // Without authorization, the favorite is retried from onSuccess; if the authorization UI
        // is already open, the press is dropped.
        if(TwitterHelper.getInstance().isAuthorized()) {
			favoriteTweet(id);
        }
        else if(!((WatchTruTvBaseActivity) getActivity()).isTwitterAuthShowing()) {
	        // login to twitter first
	        ((WatchTruTvBaseActivity) getActivity()).authorizeTwitter(new TwitterRequestHandler() {
				@Override
				public void onSuccess() {
					favoriteTweet(id);
				}

				@Override
				public void onError(Exception e) {
					Log.e(TAG, "Error authorizing Twitter - " + Log.getStackTraceString(e));
					Toast.makeText(getActivity(), "Failure - " + e.getMessage(), Toast.LENGTH_LONG).show();
				}
			});
	    }
	}
}
