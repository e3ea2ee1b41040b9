/*
 * Shows the comment bodies for one controller and guid, and posts new ones. newInstance stores
 * both in the arguments, and onCreateView wires the list, empty view and post button before the
 * first load. GET and POST both go through request, which runs the HTTP call on a new thread and
 * hands the parsed JSON to an Answer on the main thread. A finished load replaces the list and
 * reports the count to the host detail activity.
 */
package com.zalralor.devpackage.comments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalralor.app_80075.R;
import com.zalralor.config.ConfigManager;
import com.zalralor.framework.BaseDetailActivity;
import com.zalralor.framework.BaseDetailMvpActivity;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.L;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.Utils;
import com.zalralor.useractions.OnUserActionCommentPost;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An item's comments from the app's server, with an input to post one.
 */
public class CommentsListFragment extends Fragment {

	public static final String TAG = CommentsListFragment.class.getName();

	/** Kept with the fragment, so that a view made again shows what was loaded. */
	private final List<String> comments = new ArrayList<>();
	private ArrayAdapter<String> adapter;
	private TextView emptyView;
	private EditText input;
	/**
	 * Set only by a successful load; after a failed request it stays false, so the next
	 * getComments call tries again.
	 */
	private boolean loaded;

	/**
	 * Controller and guid travel in the arguments, which the system restores when it recreates the
	 * fragment.
	 */
	public static CommentsListFragment newInstance(String controller, String guid) {
		CommentsListFragment fragment = new CommentsListFragment();
		Bundle args = new Bundle();
		args.putString("controller", controller);
		args.putString("guid", guid);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_comments, container, false);
		// The adapter writes through to comments, so clear and addAll below change that list.
		adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, comments);
		ListView list = view.findViewById(R.id.comments_list);
		list.setAdapter(adapter);
		emptyView = view.findViewById(R.id.comments_empty);
		list.setEmptyView(emptyView);
		input = view.findViewById(R.id.comment_input);
		view.findViewById(R.id.comment_post).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postComment(input.getText().toString().trim());
			}
		});
		// Runs on every view creation; once something is loaded, only a refresh fetches again.
		getComments(false, true);
		return view;
	}

	/**
	 * Loads the comments again; without refresh, only when none were loaded yet. showLoading says
	 * so while the list is empty.
	 */
	public void getComments(boolean refresh, boolean showLoading) {
		// Needs onCreateView to have run, because emptyView is assigned there.
		if (loaded && !refresh) {
			return;
		}
		// The text is visible only while the list is empty, since emptyView is the list's empty
		// view.
		emptyView.setText(showLoading ? getString(R.string.loading) : "");
		request(null, new Answer() {
			@Override
			public void on(JSONObject answer) {
				JSONArray array = answer.optJSONArray("comments");
				List<String> bodies = new ArrayList<>();
				// If the answer has no "comments" array, the list is cleared and the count is 0; a
				// missing "body" gives an empty string.
				for (int i = 0; array != null && i < array.length(); i++) {
					bodies.add(array.optJSONObject(i).optString("body"));
				}
				loaded = true;
				emptyView.setText("");
				adapter.clear();
				adapter.addAll(bodies);
				// Either detail base class gets the count; any other host gets nothing.
				if (getActivity() instanceof BaseDetailActivity) {
					((BaseDetailActivity) getActivity()).updateCommentsCount(bodies.size());
				} else if (getActivity() instanceof BaseDetailMvpActivity) {
					((BaseDetailMvpActivity) getActivity()).updateCommentsCount(bodies.size());
				}
			}
		});
	}

	public void showKeyboard() {
		input.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
	}

	private void postComment(final String body) {
		// The body arrives trimmed, so a whitespace-only entry is also skipped.
		if (Utils.isEmpty(body)) {
			return;
		}
		request(body, new Answer() {
			@Override
			public void on(JSONObject answer) {
				// On success the input is cleared and the host activity receives the body. The
				// host must implement OnUserActionCommentPost, or the cast throws
				// ClassCastException.
				input.setText("");
				((OnUserActionCommentPost) getActivity()).onCommentPostedSuccessfully(body);
			}
		});
	}

	private interface Answer {
		void on(JSONObject answer);
	}

	/**
	 * GETs the comments, or POSTs body when it is given; the answer reaches the main thread while
	 * the fragment is still added.
	 */
	private void request(final String body, final Answer onAnswer) {
		// The arguments are read on the calling thread, before the worker starts.
		final String controller = getArguments().getString("controller");
		final String guid = getArguments().getString("guid");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = Strings.build(ConfigManager.get().getApiUrl(), "comments");
					// A null body selects a GET with controller and guid. Otherwise a POST also
					// sends this device's id and the body.
					final JSONObject answer = new JSONObject(body == null
							? HttpClient.get().get(url, HttpClient.query("controller", controller, "guid", guid))
							: HttpClient.get().post(url, HttpClient.query("controller", controller, "guid", guid,
									"device_id", Utils.getDeviceId(), "body", body)));
					// A detached fragment has no activity, so the answer is dropped.
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Checked again on the main thread, because the fragment can be
								// removed between the post and the run.
								if (isAdded()) {
									onAnswer.on(answer);
								}
							}
						});
					}
				} catch (Exception e) {
					// Network, HTTP and JSON failures are only logged, and the Answer never runs.
					L.e(TAG, "Comments request failed", e);
				}
			}
		}).start();
	}
}
