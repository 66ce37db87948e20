package com.valdatix.photogallery;

/** An image offered to be saved on the device, by its URL. */
public class ImageGallery {
	String imageUrl = null;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
