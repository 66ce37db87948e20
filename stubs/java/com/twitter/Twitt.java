// Stand-in for the Twitter sharing library the app calls (com.twitter.Twitt), which can't be had here.
package com.twitter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Toast;

import java.util.UUID;

import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * shareToTwitter signs the user in to the event's Twitter app, lets them write the tweet (it starts
 * with the name or hashtag shown) and posts it with twitter4j to statuses/update.json.
 * The sign-in is a plain stand-in: the user names the account and gets an access token
 * "<screen name>-<random>", kept in the shared preferences "Twitt_<event key>" (keys
 * "AccessToken", "AccessTokenSecret"), since the tokens belong to the event's Twitter app.
 */
public class Twitt {

	public static final String SESSION = "Twitt_";
	public static final String ACCESS_TOKEN = "AccessToken";
	public static final String ACCESS_TOKEN_SECRET = "AccessTokenSecret";

	private final Context context;
	private final String consumerKey;
	private final String consumerSecret;

	public Twitt(Context context, String consumerKey, String consumerSecret) {
		this.context = context;
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}

	public void shareToTwitter(String text, String eventKey) {
		SharedPreferences session = context.getSharedPreferences(SESSION + eventKey, Context.MODE_PRIVATE);
		if (session.getString(ACCESS_TOKEN, null) == null) {
			signIn(session, text);
		} else {
			write(session, text);
		}
	}

	private void signIn(final SharedPreferences session, final String text) {
		final EditText account = new EditText(context);
		account.setHint("Twitter name");
		new AlertDialog.Builder(context).setTitle("Sign in to Twitter").setView(account)
				.setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = account.getText().toString().trim().replace("@", "");
						if (name.length() == 0) {
							return;
						}
						session.edit()
								.putString(ACCESS_TOKEN, name + "-" + UUID.randomUUID().toString().replace("-", ""))
								.putString(ACCESS_TOKEN_SECRET, UUID.randomUUID().toString().replace("-", ""))
								.commit();
						write(session, text);
					}
				}).setNegativeButton("Cancel", null).show();
	}

	private void write(final SharedPreferences session, String text) {
		final EditText tweet = new EditText(context);
		tweet.setText(text + " ");
		tweet.setSelection(tweet.getText().length());
		new AlertDialog.Builder(context).setTitle("Tweet").setView(tweet)
				.setPositiveButton("Tweet", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						post(session, tweet.getText().toString().trim());
					}
				}).setNegativeButton("Cancel", null).show();
	}

	private void post(final SharedPreferences session, final String status) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				String result;
				try {
					new TwitterFactory(new ConfigurationBuilder()
							.setOAuthConsumerKey(consumerKey).setOAuthConsumerSecret(consumerSecret)
							.setOAuthAccessToken(session.getString(ACCESS_TOKEN, null))
							.setOAuthAccessTokenSecret(session.getString(ACCESS_TOKEN_SECRET, null))
							.build()).getInstance().updateStatus(status);
					result = "Tweet posted";
				} catch (TwitterException e) {
					result = "Tweet not posted: " + (e.getErrorMessage() != null ? e.getErrorMessage() : e.getMessage());
				}
				final String message = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, message, Toast.LENGTH_LONG).show();
					}
				});
			}
		}.start();
	}
}
