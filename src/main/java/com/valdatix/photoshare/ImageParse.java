/*
 * A mutable holder for one row of the photo lists, the feed or the user lists. One instance can
 * stand for a photo or for a user, and the fields that do not apply to that kind stay null. Every
 * field is package-visible and also reached through a getter and setter that store or return it
 * unchanged, with no check or conversion. Object fields start null, and the like-button count
 * starts at 0.
 */
package com.valdatix.photoshare;

import com.parse.ParseObject;
import com.parse.ParseUser;

/** One row of the photo lists, the feed or the user lists: a photo or a user and what is shown of it. */
public class ImageParse {
	/**
	 * The user behind the row, as a Parse user object. The text fields next to it hold what is
	 * shown of that user.
	 */
	ParseUser parseUser = null;
	String userInfo = null;
	String userthumbnailUrl = null;
	/**
	 * Can be set, but no method here reads it back.
	 */
	String photoId = null;
	/**
	 * The Parse photo row itself, kept beside the strings already taken from it.
	 */
	ParseObject photo = null;
	String comment = null;
	String imageInfo = null;
	String photoUploadedDate = null;
	String imageUrl = null;
	String thumbnailImageUrl = null;
	/**
	 * The comment and like counts are held as display text. Doing arithmetic on them needs a parse
	 * first, which fails on null.
	 */
	String photoCommentCount = null;
	String photoLikeCount = null;
	/**
	 * An int, unlike the String counts above, so it is 0 when never set.
	 */
	int likeBtnDisplayCount = 0;
	String displayName = null;
	String photoTypeInfo = null;
	/**
	 * Text, not a boolean, so its meaning depends on whatever string the caller stores.
	 */
	String followUser = null;

	public ParseUser getParseUser() {
		return parseUser;
	}

	public void setParseUser(ParseUser parseUser) {
		this.parseUser = parseUser;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	public String getUserthumbnailUrl() {
		return userthumbnailUrl;
	}

	public void setUserthumbnailUrl(String userthumbnailUrl) {
		this.userthumbnailUrl = userthumbnailUrl;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public ParseObject getPhoto() {
		return photo;
	}

	public void setPhoto(ParseObject photo) {
		this.photo = photo;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getImageInfo() {
		return imageInfo;
	}

	public void setImageInfo(String imageInfo) {
		this.imageInfo = imageInfo;
	}

	public String getPhotoUploadedDate() {
		return photoUploadedDate;
	}

	public void setPhotoUploadedDate(String photoUploadedDate) {
		this.photoUploadedDate = photoUploadedDate;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getThumbnailImageUrl() {
		return thumbnailImageUrl;
	}

	public void setThumbnailImageUrl(String thumbnailImageUrl) {
		this.thumbnailImageUrl = thumbnailImageUrl;
	}

	public String getPhotoCommentCount() {
		return photoCommentCount;
	}

	public void setPhotoCommentCount(String photoCommentCount) {
		this.photoCommentCount = photoCommentCount;
	}

	public String getPhotoLikeCount() {
		return photoLikeCount;
	}

	public void setPhotoLikeCount(String photoLikeCount) {
		this.photoLikeCount = photoLikeCount;
	}

	public int getLikeBtnDisplayCount() {
		return likeBtnDisplayCount;
	}

	public void setLikeBtnDisplayCount(int likeBtnDisplayCount) {
		this.likeBtnDisplayCount = likeBtnDisplayCount;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPhotoTypeInfo() {
		return photoTypeInfo;
	}

	public void setPhotoTypeInfo(String photoTypeInfo) {
		this.photoTypeInfo = photoTypeInfo;
	}

	public String getFollowUser() {
		return followUser;
	}

	public void setFollowUser(String followUser) {
		this.followUser = followUser;
	}
}
