/*
 * Contract for loading an image into an ImageView from a drawable resource id, a URL string or a
 * Uri, either as is or cropped to a circle, with the Context giving the loading lifecycle.
 */
package com.jalrato.android.client.helper;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface IImageLoader {

    void loadImage(Context context, int drawableId, ImageView imageView);

    void loadImage(Context context, String imageUrl, ImageView imageView);

    void loadImage(Context context, Uri imageUri, ImageView imageView);

    void loadCircularImage(Context context, int drawableId, ImageView imageView);

    void loadCircularImage(Context context, String imageUrl, ImageView imageView);

    void loadCircularImage(Context context, Uri imageUri, ImageView imageView);
}
