package com.valdatix.eventpediabeta;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The rows of the tweet lists: the author's picture, name and @screen name, the text and the
 * date. The list is the screen's own, so the rows follow it as it grows.
 */
public class TwitterAdapterNew extends ArrayAdapter<Tweets> {

	Context context;
	int layoutResourceId;
	ArrayList<Tweets> tweets;
	// the tweets' created_at text, and the date as a row shows it
	SimpleDateFormat createdAtFormat;
	SimpleDateFormat rowDateFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US);
	MainFragmentActivity mainFragmentActivity;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public TwitterAdapterNew(Context context, int layoutResourceId, ArrayList<Tweets> tweets,
			String dateFormat, MainFragmentActivity mainFragmentActivity) {
		super(context, layoutResourceId, tweets);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.tweets = tweets;
		this.createdAtFormat = new SimpleDateFormat(dateFormat, Locale.US);
		this.mainFragmentActivity = mainFragmentActivity;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.twitter_picture)
				.showImageForEmptyUri(R.drawable.twitter_picture)
				.showImageOnFail(R.drawable.twitter_picture).cacheInMemory(true).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
		}
		Tweets tweet = tweets.get(position);
		((TextView) row.findViewById(R.id.tweetName)).setText(tweet.getName());
		((TextView) row.findViewById(R.id.tweetScreenName)).setText("@" + tweet.getScreen_name());
		((TextView) row.findViewById(R.id.tweetContent)).setText(tweet.getContent());
		((TextView) row.findViewById(R.id.tweetDate)).setText(getDate(tweet.getCreated_date()));
		imageLoader.displayImage(tweet.getProfileImageUrl(),
				(ImageView) row.findViewById(R.id.tweetPicture), options);
		return row;
	}

	/** The tweet's date in the device's time zone, or the text as it came when it doesn't parse. */
	String getDate(String createdAt) {
		try {
			return rowDateFormat.format(createdAtFormat.parse(createdAt));
		} catch (ParseException e) {
			return createdAt;
		}
	}
}
